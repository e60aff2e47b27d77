/*
 * Reads the selected-text highlight color from resources into a static field, so list rows can
 * read it without a Context.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.content.res.Resources;

import com.dalromex.five7.R;

class ContactColors 
{
    static int selectedTextColor;
    private static boolean initialized = false;
    
    /**
     * Must run before selectedTextColor is read; until then the field holds 0.
     */
    static void initColors(Context context)
    {
        if(!initialized)
        {
            Resources res = context.getResources();
            selectedTextColor = res.getColor(R.color.contact_list_text_sel);
        }
    }

}
