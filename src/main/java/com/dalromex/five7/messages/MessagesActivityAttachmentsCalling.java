/*
 * Provides a chat screen variant that opens during a call with attachment handling. It swaps in
 * its own layout and calling row adapter, shows no empty-list text, and returns
 * CallingDismissListener as its popup dismiss listener. createAttachmentsIntent builds the launch
 * intent from a URI's address, message type and user, plus an attachment flag.
 */
package com.dalromex.five7.messages;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.widget.CallingMessageRowAdapter;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.util.Uri;

public class MessagesActivityAttachmentsCalling extends MessagesActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.messages_attachments_calling;
    }

    public static Intent createAttachmentsIntent(Context context, Uri uri) {
        Intent intent = new Intent(context,
                MessagesActivityAttachmentsCalling.class);

        putAddressExtra(intent, uri.getAddress());
        putTypeExtra(intent, HistoryMessage.typeOf(uri));
        // The URI's user part becomes the login extra, which onNewIntent copies into contactName.
        putLoginExtra(intent, uri.getUser());
        putAttachmentExtra(intent);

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

    @Override
    protected PopupWindow.OnDismissListener getDismissListener() {
        return new CallingDismissListener(this);
    }

    @Override
    protected void hideAttachmentPopup() {
    }
}
