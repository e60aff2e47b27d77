/*
 * Click listener that sends every click to the owning activity's onInfoClicked and ignores the
 * clicked view.
 */
package com.dalromex.five7.contacts;

import android.view.View;

class ContactInfoClickListener implements android.view.View.OnClickListener {

	final ContactInfoActivity activity;
    
    ContactInfoClickListener(ContactInfoActivity owner) {
        activity = owner;
    }
    
    @Override
    public void onClick(View v) {
        
        activity.onInfoClicked();
    }
    
}
