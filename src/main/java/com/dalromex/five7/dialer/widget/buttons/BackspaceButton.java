/*
 * Dialpad key that deletes the last character on release and clears the whole text on long press,
 * keeping the base press handling.
 */
package com.dalromex.five7.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class BackspaceButton extends DialpadTextButton {

    public BackspaceButton(Context context) {
        super(context);
    }

    public BackspaceButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BackspaceButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onPressed() {
        super.onPressed();
    }

    @Override
    public void onReleased() {
        super.onReleased();
        deleteLastCharacter();
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public boolean onLongPressed() {
        super.onLongPressed();
        // The base result is ignored; after clearing, the long press is always reported as
        // handled.
        clearText();
        return true;
    }
}
