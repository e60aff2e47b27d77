/*
 * Handler that refreshes the message adapter: message code 0 calls notifyDataSetChanged on this
 * handler's looper thread, and other codes are ignored.
 */
package com.dalromex.five7.messages.widget;

import android.os.Handler;
import android.os.Message;

class MessagesHandler extends Handler {
    final MessagesListAdapter adapter;

    MessagesHandler(MessagesListAdapter messagesListAdapter) {
        adapter = messagesListAdapter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
