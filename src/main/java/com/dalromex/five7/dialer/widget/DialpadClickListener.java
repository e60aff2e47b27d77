/*
 * Opens search results on click by forwarding to the dialpad's callbacks; with no callbacks set,
 * clicks do nothing.
 */
package com.dalromex.five7.dialer.widget;

import android.view.View;

class DialpadClickListener implements View.OnClickListener {
    
    final Dialpad dialpad;
    
    DialpadClickListener(Dialpad dialpad) {
        this.dialpad = dialpad; 
    }
            
    @Override
    public void onClick(View view) {
        if (dialpad.callbacks != null) {
            dialpad.callbacks.showSearchResults();
        }
    }
}
