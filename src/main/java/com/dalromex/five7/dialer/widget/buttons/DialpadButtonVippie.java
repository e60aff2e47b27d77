/*
 * Cycling dialpad key that applies the shared custom font in every constructor.
 */
package com.dalromex.five7.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class DialpadButtonVippie extends CycleTextButton {

    public DialpadButtonVippie(Context context) {
        super(context);
        setCustomFont(context);
    }

    public DialpadButtonVippie(Context context, AttributeSet attr) {
        super(context, attr);
        setCustomFont(context);
    }

    public DialpadButtonVippie(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        // In layout editor previews the font is skipped; the loader reads assets through the
        // application class.
        if (!isInEditMode()) {
            setVippieLikeFont(this);
        }
    }
}
