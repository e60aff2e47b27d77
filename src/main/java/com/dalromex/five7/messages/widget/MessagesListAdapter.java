/*
 * Base list adapter for chat messages. It wraps each HistoryMessage in a MessageItem, splits rows
 * into incoming and outgoing view types, and gives subclasses helpers to bind bodies, status text,
 * sending indicators and avatars. Avatars are looked up first in a shared bitmap cache, then in
 * files or the contact store, falling back to a default bitmap seeded at construction. Item
 * changes must run on the main thread, and a MessagesHandler created with the adapter refreshes it
 * when sent code 0.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.messages.EmoticonImageGetter;
import com.dalromex.five7.messages.d.AdapterBindings;
import com.dalromex.five7.messages.d.AttachmentCallbacks;
import com.dalromex.five7.messages.d.MessageFactory;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.d.MessageViewHolder;
import com.dalromex.five7.util.DateTimeUtils;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MessagesListAdapter extends BaseAdapter {
	protected final LayoutInflater inflater;
	protected final Context context;
	protected EmoticonImageGetter emoticonGetter;
	protected List items;
	/**
	 * Built with the no-argument Handler constructor, so the adapter must be created on a thread
	 * with a looper, and refreshes posted to it run there.
	 */
	protected Handler handler = new MessagesHandler(this);

	/**
	 * Shared by all avatar lookups; keys mix logins, avatar names, message addresses and
	 * default_avatar, and nothing in this class removes entries.
	 */
	protected Map imageCache = new HashMap();

	/**
	 * Passed to the contact store when loading contact photos.
	 */
	private AvatarLoadCallback avatarCallback = new AvatarLoadCallback(this);

	public MessagesListAdapter(final Context context) {
		this.context = context;

		items = new ArrayList();

		inflater = LayoutInflater.from(context);
		emoticonGetter = new EmoticonImageGetter(context);
		// Seeds the fallback bitmap used whenever no avatar can be found.
		imageCache.put("default_avatar", BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.ic_list_contact));
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for outgoing messages and 0 otherwise, matching the two types from
		// getViewTypeCount; a null message counts as incoming.
		HistoryMessage m = getItemAt(position);

		return m != null && m.isOutgoing() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Subclass view types used by getViewTypeAt; getItemViewType does not use them.
	 */
	protected abstract int getIncomingViewType();

	protected abstract int getOutgoingViewType();


	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are inserted or removed.
		return position;
	}

	public void updateItem(HistoryMessage message) {
		// Throws IllegalStateException when called off the main thread.
		checkMainThread();
		if (items == null) {
			return;
		}
		// Replaces only the first item whose message id matches, using a fresh MessageItem. With
		// no match the list is unchanged, and views are not notified here.
		for (int i = 0; i < items.size(); i++) {
			if (((MessageItem) items.get(i)).getMessage().getId() == message
					.getId()) {
				items.set(i, new MessageItem(message));
				return;
			}
		}
	}

	protected HistoryMessage getItemAt(int position) {
		// Casts the stored object, so items must hold MessageItem entries.
		MessageItem messageItem = (MessageItem) getItem(position);
		return messageItem.getMessage();
	}

	protected int getViewTypeAt(int position) {
		HistoryMessage m = getItemAt(position);

		// Falls back to the incoming type when the item has no message.
		return m != null ? getViewTypeForMessage(m) : getIncomingViewType();
	}

	public void setItems(List items) {
		checkMainThread();
		// Clearing first makes the list exactly the given messages in order. Any element that is
		// not a HistoryMessage throws ClassCastException in the loop, and the adapter is not
		// notified.
		this.items.clear();
		for (HistoryMessage message : (List<HistoryMessage>) items) {
			this.items.add(new MessageItem(message));
		}
	}

	private int getViewTypeForMessage(HistoryMessage m) {

		// Direction 0 selects the outgoing type; any other value selects the incoming type.
		if (m.getDirection() == 0) {
			return getOutgoingViewType();
		}

		return getIncomingViewType();
	}

	protected void bindMessageBody(View view, HistoryMessage message) {
		// The bindings carry the context, this adapter's refresh handler and the adapter itself.
		AttachmentCallbacks attachments = MessageFactory.create(message, new AdapterBindings(context, handler, this));

		attachments.showPlaceholder(view);

		attachments.onAttachmentClick(view);
	}

	public void onRefresh() {

	}

	protected void updateSendingIndicator(MessageViewHolder holder, HistoryMessage m) {
		// The spinner runs only for direction 1 messages the store still reports as pending; any
		// other message hides and stops it, so a reused row does not keep animating.
		if (m.getDirection() == 1
				&& VippieApplication.getMessageStore().isPending(m)) {
			holder.sendingIndicator.setVisibility(View.VISIBLE);
			holder.sendingIndicator.start();
		} else {
			holder.sendingIndicator.setVisibility(View.GONE);
			holder.sendingIndicator.stop();
		}
	}

	protected void setStatusVisibility(MessageViewHolder holder, boolean visible) {
		if (visible) {
			// INVISIBLE keeps the icon's space in the row, unlike GONE, so the row layout does not
			// shift as the status toggles.
			holder.deliveredIcon.setVisibility(View.VISIBLE);
		} else {
			holder.deliveredIcon.setVisibility(View.INVISIBLE);
		}
	}

	private void checkMainThread() {
		// Any caller on a thread other than the main looper's thread gets an
		// IllegalStateException.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			throw new IllegalStateException("Access from non-main thread!");
		}
	}

	protected void loadAvatar(ImageView avatarView, HistoryMessage message) {
		// Direction 0 loads the sender's avatar by the message login, and direction 1 loads the
		// one named by the account's user agent setting. Other directions or a null view leave the
		// image untouched.
		if (avatarView != null) {
			AccountSettings settings = VippieApplication.getSettings();
			switch (message.getDirection()) {
			case 0:
				String login = settings.getUserAgent();

				loadUserAvatar(login, avatarView, message, settings);

				break;
			case 1:
				String avatarName = settings.getUserAgent();

				loadOwnAvatar(avatarName, avatarView, settings);

				break;
			}
		}
	}

	private void loadUserAvatar(String login, ImageView avatarView,
			HistoryMessage message, AccountSettings settings) {
		// The passed login is overwritten by the message's own login before any lookup.
		login = message.getLogin();

		// A blank login skips the cache and goes straight to the avatar server check.
		if (!StringUtils.isBlank(login) && imageCache.containsKey(login)) {
			avatarView.setImageBitmap((Bitmap) imageCache.get(login));
			Logger.debug("bitmap cache get from cache, login: " + login);
		} else {
			// check if avatar exist
			if ("null".equals(VippieApplication.getSipManager()
					.getAvatarServer().getAvatarId(login))) {
				// if it doesn't, use the contact's avatar
				loadContactAvatar(avatarView, message);
			} else {
				Bitmap tmpBitmap = decodeAvatarFile("/sdcard/Vippie/avatars/"
						+ login + "_thumbnail.jpg", avatarView);
				if (tmpBitmap != null) {
					// Caching under the login lets later rows skip the file read.
					imageCache.put(login, tmpBitmap);
					Logger.debug("bitmap cache saved to cache, login: " + login);
					avatarView.setImageBitmap(tmpBitmap);
				} else {
					// thumbnail missing or unreadable
					loadContactAvatar(avatarView, message);
				}
			}
		}
	}

	private void loadOwnAvatar(String avatarName, ImageView avatarView,
			AccountSettings settings) {

		// The cache is checked first; otherwise a file is tried only when the server setting is
		// non-empty, and every miss ends with the default bitmap.
		if (!StringUtils.isBlank(avatarName)
				&& imageCache.containsKey(avatarName)) {
			avatarView.setImageBitmap((Bitmap) imageCache.get(avatarName));
		} else {
			if (!settings.getServer().equals("")) {
				String avatarPath = "/sdcard/Vippie/avatars/" + avatarName
						+ "av.jpg";
				Bitmap tmpBitmap = decodeAvatarFile(avatarPath, avatarView);

				if (tmpBitmap != null) {
					imageCache.put(avatarName, tmpBitmap);
					Logger.debug("bitmap cache saved to cache, login: "
							+ avatarName);
					avatarView.setImageBitmap(tmpBitmap);
				} else {
					Logger.debug("bitmap cache get from cache for default");
					avatarView.setImageBitmap((Bitmap) imageCache
							.get("default_avatar"));
				}
			} else {
				Logger.debug("bitmap cache get from cache for default");
				avatarView.setImageBitmap((Bitmap) imageCache
						.get("default_avatar"));
			}
		}
	}

	private void loadContactAvatar(ImageView avatarView, HistoryMessage message) {
		// Contact photos are cached by message address, separately from login keys.
		if (imageCache.containsKey(message.getAddress())) {
			Logger.debug("bitmap cache get from cache for: " + message.getAddress());
			avatarView.setImageBitmap((Bitmap) imageCache.get(message
					.getAddress()));
		} else {
			ContactGroup contactGroup = VippieApplication.getContactStore().findContactByUri(message.getAddress(), true);
			if (contactGroup != null) {
				// On null the default bitmap is shown and nothing is cached, so the next bind
				// looks the contact up again.
				Bitmap tmpBitmap = VippieApplication.getContactStore().getContactPhoto(contactGroup, avatarCallback);
				if (tmpBitmap != null) {
					imageCache.put(message.getAddress(), tmpBitmap);
					avatarView.setImageBitmap(tmpBitmap);
					Logger.debug("bitmap cache saved to cache, login: " + message.getAddress());
				} else {
					Logger.debug("bitmap cache get from cache for default");
					avatarView.setImageBitmap((Bitmap) imageCache
							.get("default_avatar"));
				}
			} else {
				Logger.debug("bitmap cache get from cache for default");
				avatarView.setImageBitmap((Bitmap) imageCache
						.get("default_avatar"));
			}
		}
	}

	private Bitmap decodeAvatarFile(String avatarPath, ImageView avatarView) {
		// Returns null for a null path, on any IOException (a missing file included), which is
		// logged, or when the stream cannot be decoded.
		Bitmap avatar = null;
		try {
			if (avatarPath != null) {
				BufferedInputStream instream = new BufferedInputStream(
						new FileInputStream(avatarPath));
				if (instream != null) {
					avatar = BitmapFactory.decodeStream(instream);
					instream.close();
				}
			}
		} catch (IOException e) {
			Logger.errorWithException("MessagesListAdapter: error reading file from path: "
					+ avatarPath, e);
		}
		return avatar;
	}

	protected void bindStatusText(MessageViewHolder holder, HistoryMessage m) {
		// With no date view the text is empty. Outgoing undelivered messages show nothing while
		// pending and an error text once no longer pending; every other message shows its
		// formatted date.
		String text = holder.date != null ? (m.isOutgoing() && !m.isDelivered() ? (VippieApplication
				.getMessageStore().isPending(m) ? "" : getErrorText(m))
				: formatDate(m)) : "";

		if (holder.date != null) {
			holder.date.setText(text);
		}
	}

	private String getErrorText(HistoryMessage m) {
		String errorText = "";
		// Only error code 0 maps to the send error string; any other code yields empty text.
		switch (m.getErrorCode()) {
		case 0:
			errorText = context.getResources().getString(R.string.send_error);
			break;
		}

		return errorText;
	}

	protected String formatDate(HistoryMessage m) {
		Date date = m.getDate();

		return DateTimeUtils.formatDate(context, date);
	}

	/**
	 * Static helper that asks the media scanner to index one file with the given MIME type; the
	 * null callback means no completion is reported.
	 */
	public static void scanMediaFile(Context context, File file, String mimeType) {
		String[] paths = { file.getPath() };
		String[] mimeTypes = { mimeType };

		MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
	}

	public int findPositionByAttachment(Long attachmentId) {
		// Scans backwards from the last position, so the latest match wins. Only the first
		// attachment parsed from each body is compared, and -1 means no match.
		for (int position = items.size() - 1; position >= 0; position--) {
			AttachmentType[] attachmentTypes = AttachmentType.parse(((MessageItem) items
					.get(position)).getMessage().getBody());

			if (attachmentTypes.length > 0) {
				// Compares primitive values, since == on two Long objects would compare
				// references.
				if (AttachmentInfo.getId(attachmentTypes[0]).longValue() == attachmentId
						.longValue()) {
					return position;
				}
			}
		}
		return -1;
	}
}
