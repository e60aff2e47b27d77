/*
 * Caches the four views of an XMPP contact row so a recycled row can be rebound through its tag.
 */
package com.dalromex.five7.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class XmppContactRowHolder 
{
    public TextView nameView;
    public TextView presenceView;
    public ImageView avatarImage;
    public ImageView statusIcon;
}
