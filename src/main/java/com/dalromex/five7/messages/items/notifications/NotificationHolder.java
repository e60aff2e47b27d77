/*
 * Holds the text view of a group notification row, found once by id so that binding does not
 * search the view again.
 */
package com.dalromex.five7.messages.items.notifications;

import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.R;

public class NotificationHolder {
	
    public TextView text;
    
    public static NotificationHolder create(View view) {
        NotificationHolder holder = new NotificationHolder();
        holder.text = (TextView) view.findViewById(R.id.nofification_text);
        return holder;
    }	

}
