/*
 * Host callbacks the dialpad uses to show contacts, digits and search results, toggle search,
 * clear input and recolour keys.
 */
package com.dalromex.five7.dialer.widget;

import com.dalromex.five7.features.contacts.ContactInfo;

public interface DialpadCallbacks {
    
    public void showContact(ContactInfo info);
    
    public void showDigits(String number, int info);
    
    public void setSearchActive(boolean active);
    
    public void clearInput();
    
    public void setKeyColor(int color);
    
    public void showSearchResults();
}
