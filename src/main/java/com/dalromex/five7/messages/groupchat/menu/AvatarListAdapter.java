/*
 * Abstract list adapter over a group's member list that also chooses the avatar image for each
 * row. setGroup swaps in the members and the owner login, then calls the subclass hook
 * onDataChanged; getView delegates to the subclass's getRowView. loadAvatar tries sources in
 * order: the current user's profile bitmap, a cached thumbnail file, the contact's photo from the
 * contact store, and finally a default icon.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.profile.ProfileImages;
import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;
import com.dalromex.five7.util.BitmapOptions;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AvatarListAdapter extends BaseAdapter {

	/**
	 * Holds the raw members from the last setGroup. Subclasses may present a different list by
	 * overriding getCount and getItem.
	 */
	private List items;
	
	protected Activity activity;
	protected LayoutInflater inflater;

	/**
	 * Passed to the contact store so that photo loads can report back through AvatarCallback.
	 */
	private BitmapOptions avatarCallback = new AvatarCallback(this);
	
	/**
	 * Owner login of the current group, which stays null until setGroup has been called.
	 */
	protected String ownerId;

	public AvatarListAdapter(Activity activity) {
		this.activity = activity;
		this.items = new ArrayList();
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public final View getView(int position, View row, ViewGroup group) {
		return getRowView(position, row, group);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	protected List getItems() {
		return items;
	}
	
	public void setGroup(GroupChat group) {
		items = group.getMembers();
		ownerId = group.getOwner();
		onDataChanged();
	}


	protected abstract View getRowView(int position, View row, ViewGroup group);
	protected abstract void onDataChanged();
	
	private void loadSelfAvatar(ImageView avatarView) {
		// When the profile has no bitmap, the view is left as it was.
		Bitmap bitmap = ProfileImages.getAvatarBitmap();
		if (avatarView != null) {
			setBitmapIfPresent(bitmap, avatarView);
		}
	}
	
	private boolean setBitmapIfPresent(Bitmap bitmap, ImageView avatarView) {
		boolean loaded = false;
		if (bitmap != null) {
			avatarView.setImageBitmap(bitmap);
			loaded = true;
		}
		return loaded;
	}

	protected void loadAvatar(ResolvedGroupChatMember member, ImageView avatarView) {
		String sender = member.getLogin();
		if (sender.equals(GroupChatActivity.getCurrentUserName())) {
			loadSelfAvatar(avatarView);
		} else {
			// a cached thumbnail is tried first; the contact photo is the fallback
			if (!("null".equals(VippieApplication.getSipManager().getAvatarServer().getAvatarId(sender)))) {
				// A missing or undecodable file makes decodeFile return null, which falls through
				// to the contact photo.
				Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + sender + "_thumbnail.jpg");
				if (bitmap != null) {
					showAvatar(avatarView, bitmap);
				} else {
					loadRemoteAvatar(avatarView, member);
				}
			} else {
				loadRemoteAvatar(avatarView, member);
			}
		}
	}


	private void loadRemoteAvatar(ImageView avatarView, ResolvedGroupChatMember member) {
		ContactGroup contact = findContact(member.getChatId());
		// The bitmap returned immediately is used if present; otherwise the default icon is shown
		// at once.
		Bitmap bitmap = VippieApplication.getContactStore().getContactPhoto(contact, avatarCallback);
		if (bitmap != null) {
			showAvatar(avatarView, bitmap);
		} else {
			showDefaultAvatar(avatarView);
		}
	}


	private void showAvatar(ImageView avatarView, Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
		avatarView.setBackgroundResource(R.color.transparent);
	}

	
	private void showDefaultAvatar(ImageView avatarView) {
		avatarView.setImageResource(R.drawable.ic_list_contact);
		avatarView.setBackgroundResource(R.color.avatar_bg);
	}

	private ContactGroup findContact(long chatId) {
		ContactProvider contactStore = VippieApplication.getContactStore();
		ContactGroup found = null;
		// A chatId of -1 marks a member with no contact id and gives a null contact.
		if (chatId != -1) {
			found = contactStore.findContactById(chatId, true);
		}
		return found;
	}

	
}
