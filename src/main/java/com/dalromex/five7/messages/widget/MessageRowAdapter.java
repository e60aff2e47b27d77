/*
 * Binds chat message rows for a list. getView reuses a recycled row with its MessageViewHolder
 * tag, or inflates the layout that the inherited getViewTypeAt picks for that position. bindRow
 * then fills in the avatar, body, status text, sending indicator and status visibility through
 * inherited helpers. Subclasses change only the two layout hooks, as CallingMessageRowAdapter
 * does.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.d.MessageViewHolder;
import com.jalvatra.history.HistoryMessage;

public class MessageRowAdapter extends MessagesListAdapter {

    public MessageRowAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getIncomingViewType() {
        return R.layout.messages_outgoing_list_row;
    }

    @Override
    protected int getOutgoingViewType() {
        return R.layout.messages_incoming_list_row;
    }

    public View getView(int position, View row, ViewGroup parent) {
        MessageViewHolder vHolder = null;
        int viewType;

        // A row is only ever created here with a holder attached as its tag, which is why a
        // recycled row's tag can be cast back to MessageViewHolder.
        if ( row == null ) {
            // Obtain the layout to use:
            viewType = getViewTypeAt(position);

            // Create a row from layout and save it as a tag in the view:
            row = inflater.inflate(viewType, null);
            vHolder = MessageViewHolder.create(row);
            row.setTag(vHolder);
        } else {
            // Retrieve the view holder from the row:
            vHolder = (MessageViewHolder)row.getTag();
        }

        // These are set on every call, reused row or not, because a recycled row otherwise keeps
        // the values of the position it last showed.
        vHolder.bubble.setClickable(false);
        vHolder.attachmentImage.setTag(position);
        vHolder.position = position;
        bindRow(row, (MessageItem)getItem(position));
        return row;
    }

    /**
     * Reads the holder back from the row's tag, so it works only on rows built by getView.
     */
    private void bindRow(View row, MessageItem item) {
        MessageViewHolder holder = (MessageViewHolder)row.getTag();
        HistoryMessage message = item.getMessage();

        // Load the avatar:
        loadAvatar(holder.avatar, message);

        bindMessageBody(row, message);

        // Bind message status text:
        bindStatusText(holder, message);

        updateSendingIndicator(holder, message);

        setStatusVisibility(holder, message.shouldShowStatus());
    }


}
