/*
 * Button that edits an external TextView it is given, appending text, removing the last character
 * or clearing it. The view must be set with setTextView before any edit, and it is dropped on
 * detach, so it must be set again before editing after reattachment.
 */
package com.dalromex.five7.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.five7.widget.Button;

public class DialpadTextButton extends Button {
    private TextView textView;
    
    public DialpadTextButton(Context context) {
        super(context);
    }

    public DialpadTextButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DialpadTextButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setTextView(TextView view) {
        textView = view;
    }

    public TextView getTextView() {
        return textView;
    }

    public void appendText(String text) {
        textView.append(text);
    }

    public void deleteLastCharacter() {
        String displayed = textView.getText().toString();

        if (displayed.length() == 0) {
            return;
        }
        String trimmed =  displayed.substring(0, displayed.length() - 1);

        // Text that becomes empty is set to null instead of an empty string, e.g. "7" trims to ""
        // and is cleared.
        if (trimmed.length() <= 0) {
            textView.setText(null);
        } else {
            textView.setText(trimmed);
        }
    }
    
    public void clearText() {
        textView.setText(null);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textView = null;
    }
}
