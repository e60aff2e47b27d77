/*
 * Gives the message rows calling-specific layouts by overriding the two layout hooks that
 * MessageRowAdapter uses to pick a row layout.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;

import com.dalromex.five7.R;

public class CallingMessageRowAdapter extends MessageRowAdapter {

    public CallingMessageRowAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getOutgoingViewType() {
        return R.layout.messages_incoming_list_row_calling;
    }

    @Override
    protected int getIncomingViewType() {
        return R.layout.messages_outgoing_list_row_calling;
    }
}
