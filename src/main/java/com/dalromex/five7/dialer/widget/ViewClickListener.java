/*
 * Callback receiving the view of a button that was clicked.
 */
package com.dalromex.five7.dialer.widget;

import android.view.View;

public interface ViewClickListener {
    void onButtonClick(View button);
}
