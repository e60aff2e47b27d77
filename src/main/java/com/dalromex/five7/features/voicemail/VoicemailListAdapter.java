/*
 * Shows the voicemail list. The constructor sorts the given list newest first in place, and
 * getView fills one row per message with caller name, formatted date, duration, avatar, presence
 * icon and either a call or a remove button. Caller names go through number resolution and the
 * contact store. Avatars come from a thumbnail file when the avatar server reports an id,
 * otherwise from the contact store, with a default icon as the last fallback. setDeleteMode
 * switches which button rows show and redraws them; taps go to CallClickListener or, through
 * RemoveClickListener, to the VoicemailActionListener.
 */
package com.dalromex.five7.features.voicemail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.BitmapOptions;
import com.dalromex.five7.util.DateTimeUtils;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.contacts.ContactProvider;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VoicemailListAdapter extends ArrayAdapter {
	/**
	 * Chooses per row between the call icon (false) and the remove icon (true); changed only
	 * through setDeleteMode.
	 */
	private boolean deleteMode = false;
	/**
	 * The same list is handed to ArrayAdapter, so sorting it here reorders what the adapter shows.
	 */
	private ArrayList voicemails;
	private Context context;
	VoicemailActionListener actionListener;
	/**
	 * Passed to the contact store with each photo request; one instance serves every row.
	 */
	BitmapOptions avatarCallback = new AvatarLoadCallback(this);

	public VoicemailListAdapter(Context context, int textViewResourceId, ArrayList voicemails, VoicemailActionListener actionListener) {
		super(context, textViewResourceId, voicemails);
		this.voicemails = voicemails;
		this.context = context;
		this.actionListener = actionListener;
		// Sorting happens only here; messages added to the list later keep their insertion
		// position.
		sortByDate();
	}

	private void sortByDate() {
		Comparator comparator = new VoicemailDateComparator(this); 
		Collections.sort((List) voicemails, comparator); 
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		// Inflates only when no recycled row is given; a reused row gets its views set again
		// below, so it doesn't keep the old message's content.
		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.voicemail_list_row, null);

		}

		ImageView avatarImageView = (ImageView) v.findViewById(R.id.avatar_image);
		ImageView avatarStatusImageView = (ImageView) v.findViewById(R.id.avatar_status_icon);
		TextView voicemailFromView = (TextView) v.findViewById(R.id.voicemail_from);
		TextView voicemailDateView = (TextView) v.findViewById(R.id.voicemail_date);
		TextView voicemailDurationView= (TextView) v.findViewById(R.id.voicemail_duration);
		ImageView voicemailCallIcon = (ImageView) v.findViewById(R.id.voicemail_call);
		ImageView voicemailRemoveIcon = (ImageView) v.findViewById(R.id.voicemail_remove);
		VoicemailMessage voicemail = (VoicemailMessage) voicemails.get(position);

		if (voicemail != null) {

			if (voicemailFromView != null) {
				// When the number does not resolve, the display name from the voicemail XML is shown.
				String toDisplay = VippieApplication.getSipManager().getVippieNumbers().resolveNumber(voicemail.callerAni);
				if(toDisplay != null) {
					
					String contactName = VippieApplication.getContactStore().findContactByUri(toDisplay, true).getName();				
					String spacedString = StringUtils.isEmpty(contactName) ? voicemail.displayName : contactName;
					// Non-breaking spaces keep the name from wrapping between words once
					// Html.fromHtml renders it; for example "Ann Lee" becomes "Ann&#160;Lee".
					spacedString = spacedString.replace(" ","&#160;");
					voicemailFromView.setText(Html.fromHtml(spacedString));
				}
				else {
					voicemailFromView.setText(voicemail.displayName);
				}
			}
			
			if (voicemailDateView != null) {				
				voicemailDateView.setText(formatDate(voicemail.startTime));
			}	
			
			if (voicemailDurationView != null) {		
				voicemailDurationView.setText(DateTimeUtils.formatDuration(voicemail.duration));
			}
			
			if (avatarImageView != null) {
				loadAvatarFromFile(avatarImageView, voicemail.displayName);
				setPresenceIcon(avatarStatusImageView, voicemail.callerAni); 
			}

			// The visible icon gets a listener bound to this row's message, replacing any listener
			// left there from a recycled row.
			if(!deleteMode) {
				setCallClickListener(voicemailCallIcon, voicemail, v.getContext());
				voicemailCallIcon.setVisibility(View.VISIBLE);
				voicemailRemoveIcon.setVisibility(View.GONE);
			}
			else {
				setRemoveClickListener(voicemailRemoveIcon, voicemail, context);
				voicemailRemoveIcon.setVisibility(View.VISIBLE);
				voicemailCallIcon.setVisibility(View.GONE);
			}
		}

		return v;

	}
	
	/**
	 * Presence is looked up for a SIP URI built from the caller number and the server resolved for
	 * it; an empty number clears the icon.
	 */
	private void setPresenceIcon(ImageView avatarStatusImageView, String callerAni) {
		// Cleared first so a recycled row never shows the previous caller's status.
		avatarStatusImageView.setImageDrawable(null);
		if ( !StringUtils.isEmpty(callerAni) ){
			String domain = SipServersManager.resolveServer(callerAni);
			// Parameter and header parts are empty; a null URI leaves the icon cleared.
			SipUri uri = SipUri.create(callerAni,domain,"","");
			if( uri != null){
				
				final PresenceStatus info = VippieApplication.getSipManager().getChatManager().getPresence(uri);
				Logger.debug("Calls log list adapter entry: sipuri: " + uri.toString() + "presence status: " + info.getStatusName());
				// Get the status icon for this SipUri...
				avatarStatusImageView.setImageResource(info.getIconResId());
			}
		}
	}
	
	/**
	 * Try to load avatar from file. If avatar file not found then
	 * load avatar through the contact store.
	 */	
	private void loadAvatarFromFile(ImageView avatarImageView, String name) {
		// The display name is mapped to a login, which also names the thumbnail file.
		String fileName = VippieApplication.getSipManager().getVippieNumbers().getLoginFor(name);
		// Any id other than the literal string "null" means a thumbnail file may exist; decodeFile
		// returns null for a missing or unreadable file, which then falls back to the contact
		// store.
		if(!"null".equals(VippieApplication.getSipManager().getAvatarServer().getAvatarId(fileName))) {
			Bitmap avatarBitmap = BitmapFactory.decodeFile("/sdcard/Vippie/avatars/" + fileName + "_thumbnail.jpg");
			
			if(avatarBitmap != null) {
				avatarImageView.setImageBitmap(avatarBitmap);
			}
			else {
				loadAvatarFromCache(avatarImageView, name);
			}
		}
		else {
			loadAvatarFromCache(avatarImageView, name);
		}
	}
	
	/**
	 * Loads the avatar bitmap through the contact store, falling back
	 * to the default avatar icon when no bitmap is available.
	 */
	private void loadAvatarFromCache(ImageView avatarImageView, String name) {
				
		Bitmap avatarBitmap = null;
		ContactGroup contact = buildAvatarRequest(name);
		
		// A null result shows the default icon; avatarCallback is handed over for photos that
		// arrive later.
		avatarBitmap = VippieApplication.getContactStore().getContactPhoto(contact,
				avatarCallback);
		
		if (avatarBitmap != null) {
			avatarImageView.setImageBitmap(avatarBitmap);
		}
		else {
			avatarImageView.setImageResource(getDefaultAvatarResId());	
		}
		

	}
	
	/**
	 * A null name skips the lookup and returns null, which is then passed on to getContactPhoto.
	 */
	private ContactGroup buildAvatarRequest(String name) {
		
		ContactProvider store = VippieApplication.getContactStore();
		ContactGroup group = null;
		
		// resolve using uri
		if (name != null) {
			group = store.findContactByUri(name, true);
		}
		
		return group;
	}
	
	/**
	 * Returns the default avatar icon resource id
	 */
	public int getDefaultAvatarResId() {
		return  R.drawable.ic_list_contact;
	}


	private void setCallClickListener(ImageView voicemailCallIcon, VoicemailMessage voicemail, Context context) {
		voicemailCallIcon.setOnClickListener(new CallClickListener(this, context, voicemail));
	}
	
	private void setRemoveClickListener(ImageView voicemailRemoveIcon, VoicemailMessage voicemail, Context context) {
		voicemailRemoveIcon.setOnClickListener(new RemoveClickListener(this, voicemail));

	}
	
	/**
	 * An unparsable date is logged and yields empty text instead of throwing.
	 */
	private CharSequence formatDate(String date) {
		CharSequence formatted = "";
		try {
			Date parsedDate = parseDate(date);
			formatted = DateTimeUtils.formatDate(context, parsedDate);
		} catch (ParseException e) {
			Logger.errorWithException("VoicemailListAdapter: error parsing voicemail date: ", e);
		}
		return formatted;
	}
	
	/**
	 * Shared with VoicemailDateComparator so sorting and display parse dates the same way.
	 */
	protected Date parseDate(String date) throws ParseException {
		return DateTimeUtils.parseDate(date);
	}


	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		// Redraws the visible rows so each one swaps its call and remove icons.
		notifyDataSetChanged();
	}


	public boolean getDeleteMode() {
		return deleteMode;
	}
}
