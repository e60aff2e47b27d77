/*
 * Adapts one XMPP roster contact to the contacts list. getView binds a separate row layout showing
 * the display name, an avatar from the XMPP contact source with a fallback icon, a presence status
 * icon and a status line. The display name is built lazily and cached until setContact replaces
 * the contact. Filtering, checking, actions and contact ids are not supported here: setFilter and
 * dismissActions return false, getContactId returns null and setChecked ignores its argument.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.service.xmpp.XmppContact;
import com.dalromex.five7.service.xmpp.XmppPresence;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XmppContactItem extends ContactItem
{
	private XmppContact	contact;
	/**
	 * Holds Integer start positions of filter hits within the display name.
	 */
	public final List	matches		= new LinkedList();

	private String	filter;

	private XmppContactsProvider	provider;
	/**
	 * Cached result of formatDisplayName; null means it must be rebuilt on the next getName.
	 */
	private String	displayName;

	public XmppContactItem(XmppContact contact, XmppContactsProvider provider)
	{
		this.contact = contact;
		this.provider = provider;
	}


	@Override
	public String getName()
	{
		if (displayName == null)
			updateDisplayName();
		return displayName;
	}


	private void updateDisplayName()
	{
		displayName = formatDisplayName(contact);
	}

	
	/**
	 * Example: the name "Ann" with address "ann@host" gives "Ann (ann@host)", and a null or blank
	 * name gives just the address.
	 */
	public static String formatDisplayName(XmppContact contact)
	{
		String resolvedName;
		String name = contact.getName();
		if (name != null && !name.trim().equals(""))
			resolvedName = String.format("%s (%s)", name, contact.getUri().getAddress());
		else
			resolvedName = contact.getUri().getAddress();
		return resolvedName;
	}



	@Override
	public View getView(Context context, LayoutInflater inflater, View view, boolean multipleChoice, int position, int textColor, ViewGroup parent)
	{
		XmppContactRowHolder holder;
		// Must come before updateName, which reads the highlight color loaded here.
		ContactColors.initColors(context);
		if (view == null)
		{
			view = inflater.inflate(R.layout.contacts_list_xmpp_row, null);
			holder = new XmppContactRowHolder();
			holder.nameView = (TextView) view.findViewById(R.id.contacts_row_name);
			holder.presenceView = (TextView) view.findViewById(R.id.contacts_row_presence_status);
			holder.avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
			holder.statusIcon = (ImageView) view.findViewById(R.id.avatar_status_icon);
			view.setTag(holder);
		}
		else
		{
			holder = (XmppContactRowHolder) view.getTag();
		}


		updateName(context, holder.nameView);
		loadAvatar(context, holder.avatarImage);

		updateStatusIcon(context, holder.statusIcon);
		updatePresenceText(context, holder.presenceView);

		return view;
	}

	private void updateName(Context context, TextView name)
	{
		String resolvedName = getName();
		SpannableString text = new SpannableString(resolvedName);
		if (filter != null)
		{
			// Every hit is shaded for the filter's full length; e.g. start 4 with filter "bo"
			// shades characters 4 and 5.
			int filterLength = filter.length();
			if (matches != null)
			{
				Iterator it = matches.iterator();
				while (it.hasNext())
				{
					int matchPos = ((Integer) it.next()).intValue();
					BackgroundColorSpan span = new BackgroundColorSpan(ContactColors.selectedTextColor);
					text.setSpan(span, matchPos, matchPos + filterLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		name.setText(text);
	}

	private void loadAvatar(Context context, ImageView avatarImage)
	{
		Bitmap bitmap = VippieApplication.getXmppService().getContactSource().getAvatar(contact.getUri().getAddress());
		if (bitmap != null)
		{
			avatarImage.setImageBitmap(bitmap);
		} else
		{
			// Used whenever the contact source has no avatar bitmap for this address.
			avatarImage.setImageResource(R.drawable.ic_list_contact_xmpp);
		}
	}

	private void updateStatusIcon(Context context, ImageView statusIcon)
	{
		XmppPresence presence =  VippieApplication.getXmppService().getContactSource().getPresence(contact);
		statusIcon.setImageResource(XmppPresence.getStatusIcon(presence.getStatus()));
	}

	private void updatePresenceText(Context context, TextView presenceText)
	{
		XmppPresence presence = VippieApplication.getXmppService().getContactSource().getPresence(contact);
		String contactStatus = contact.getStatus();

		// Shows the live presence text unless the status code is -1 or 7; in those two cases the
		// contact's own stored status is shown instead.
		presenceText.setText(presence.getStatus() != -1 && presence.getStatus() != 7 ? presence.getStatusText() : contactStatus);
	}


	@Override
	public ContactProvider getProvider()
	{
		return provider;
	}

	@Override
	public ContactListener getListener()
	{
		return provider;
	}

	public XmppContact getContact()
	{
		return contact;
	}

	public void setContact(XmppContact contact)
	{
		// Clearing the cache makes getName rebuild the display name for the new contact.
		displayName = null;
		this.contact = contact;
	}

	@Override
	public boolean setFilter(String filter, int typeFilter)
	{
		return false;
	}

	@Override
	public boolean dismissActions()
	{

		return false;
	}


	@Override
	public Long getContactId()
	{
		return null;
	}


	@Override
	public void setChecked(boolean checked)
	{
	}
}
