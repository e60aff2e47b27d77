/*
 * Message-list adapter for a group chat that shows sender names and avatars on message rows and
 * uses a separate layout for notification rows. The first setItems records the group id from the
 * first message and triggers ParticipantListener, which builds nameCache from the group
 * repository. Later group changes and contact changes rebuild the cache through the two listeners
 * registered in the constructor. onRefresh unregisters both listeners.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.d.MessageViewHolder;
import com.dalromex.five7.messages.items.notifications.NotificationHolder;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatMessageAdapter extends MessagesListAdapter {

	/**
	 * Group id taken from the first loaded message. A value of -1 means nothing has loaded yet,
	 * and both listeners ignore events until it is set.
	 */
	long firstMessageId = -1;
	ParticipantListener messageListener = new ParticipantListener(this);
	private ChatRefreshListener refreshListener = new ChatRefreshListener(this);

	/**
	 * Maps a sender login to a display name. ParticipantListener replaces the whole map rather
	 * than updating it in place.
	 */
	Map nameCache;
	
	public GroupChatMessageAdapter(Context context) {
		super(context);
		GroupEntityRepository.getInstance().addListener(messageListener);
		VippieApplication.getContactStore().addListener(refreshListener);
		nameCache = new HashMap();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType returns: 0 for incoming, 1 for outgoing and
		// 2 for anything else.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Null items and non-message items such as notifications fall back to type 2.
		int type = 2;
		HistoryMessage item = getItemAt(position);
		if (item!=null && item.isMessage()) {
			if (item.isOutgoing()) {
				type = 1;
			} else {
				type = 0;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		MessageItem messageItem = (MessageItem) getItem(position);
		MessageEvent item = (MessageEvent) messageItem.getMessage();

		switch (item.getType()) {
		case MESSAGE:
			MessageViewHolder holder;

			if (row == null) {
				// The value is inflated as a layout resource id, so it selects the row layout for
				// the message's direction.
				int viewType = getViewTypeAt(position);
				row = inflater.inflate(viewType, null);
				holder = MessageViewHolder.create(row);
				row.setTag(holder);
			} else {
				holder = (MessageViewHolder) row.getTag();
			}
			holder.bubble.setClickable(false);
			// The position is reset on every bind because rows are recycled across positions.
			holder.attachmentImage.setTag(Integer.valueOf(position));
			holder.position = position;

			break;

		default:
			if (row == null) {
				row = inflater.inflate(getNotificationLayout(), null);
				row.setTag(NotificationHolder.create(row));
			} else {
				NotificationHolder itemHolder = (NotificationHolder) row.getTag();
			}
			break;
		}

		bindRow(row, item);

		return row;
	}

	private void bindRow(View row, MessageEvent event) {
		bindMessageBody(row, event);

		if (event.isMessage()) {
			MessageViewHolder holder = (MessageViewHolder) row.getTag();

			bindNameLabel(holder, event);
			loadAvatar(holder.avatar, event);
			bindStatusText(holder, event);
			updateSendingIndicator(holder, event);
			setStatusVisibility(holder, event.shouldShowStatus());
		}
	}

	private void bindNameLabel(MessageViewHolder holder, MessageEvent event) {
		if (!event.isOutgoing() && event.isMessage()) {
			// A cached name from the repository wins, and an empty or missing entry falls back to
			// the name carried on the event.
			String name = (String) nameCache.get(event.getSender());
			if (StringUtils.isEmpty(name)) name = event.getSenderName();
			holder.address.setText(name);
			holder.address.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindStatusText(MessageViewHolder holder, HistoryMessage item) {
		// A row without a date view shows no time.
		if (holder.date != null) {
			holder.date.setText(formatDate(item));
		}
	}

	@Override
	public void setItems(List list) {
		super.setItems(list);
		if (list.size() > 0) {
			// This is checked before firstMessageId is overwritten, so only the first non-empty
			// load triggers the rebuild; later loads rely on the listeners.
			boolean firstLoad = firstMessageId == -1;
			firstMessageId = ((MessageEvent) list.get(0)).getPeerId();
			if (firstLoad)  messageListener.onGroupChanged(firstMessageId);
		}
	}

	@Override
	protected int getIncomingViewType() {
		return R.layout.groupchat_message_outgoing_list_row;
	}

	@Override
	protected int getOutgoingViewType() {
		return R.layout.groupchat_message_incoming_list_row;
	}

	private int getNotificationLayout() {
		return R.layout.groupchat_message_notification_row;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		VippieApplication.getContactStore().removeListener(refreshListener);
		GroupEntityRepository.getInstance().removeListener(messageListener);
	}
	
}
