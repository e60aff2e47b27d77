/*
 * Provides a chat screen variant that opens from a call. It uses its own layout and calling row
 * adapter, hides the attachment button and the empty-list text, and schedules CallingFocusRunnable
 * shortly after creation. createCallIntent fills the address, type and login extras from a URI,
 * but adds no attachment extra.
 */
package com.dalromex.five7.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.widget.CallingMessageRowAdapter;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Uri;

public class MessagesActivityCalling extends MessagesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once, 500 ms after creation, on the handler.
        handler.postDelayed(new CallingFocusRunnable(this), 500L);

        // Attachments cannot be added from this screen, because the button is hidden.
        addAttachmentButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.messages_calling;
    }

    public static Intent createCallIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, MessagesActivityCalling.class);

        putAddressExtra(intent, uri.getAddress());
        putTypeExtra(intent, HistoryMessage.typeOf(uri));
        putLoginExtra(intent, uri.getUser());

        return intent;
    }

    @Override
    public MessagesListAdapter createAdapter() {
        return new CallingMessageRowAdapter(this);
    }

    @Override
    protected void showMessageResource(int resId) {
        // Calling activity does not show empty list information
    }

    @Override
    protected void showMessageText(String message) {
        // Calling activity does not show empty list information
    }
}
