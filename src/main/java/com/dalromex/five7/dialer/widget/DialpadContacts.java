package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialpad embedded in the contacts picker, hidden until the picker shows it.
 */
public class DialpadContacts extends Dialpad {

    public DialpadContacts(Context context) {
        super(context);
    }

    public DialpadContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initForPopup() {
        // The search bar is turned off and the pad hidden. The picker must make the pad visible
        // itself.
        searchBar.setActive(false);
        setVisibility(GONE);
    }
}
