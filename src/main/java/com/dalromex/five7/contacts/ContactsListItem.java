/*
 * Adapts one SIP address-book contact to the contacts list. getView binds a recycled or new row
 * with the name and filter highlights, avatar, presence icon and note, a checkbox or actions icon,
 * and a popup offering call, video, chat and cancel. setFilter decides whether the contact is
 * shown: it checks the type filter, then tests the lowercase query against name word prefixes,
 * then against keypad digit sequences, and finally against number prefixes, which selects the
 * matching entry. Ranges that setFilter records in matches are only painted by the next getView,
 * so a filter change needs a rebind before it shows.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.ui.DisplayUtils;
import com.dalromex.five7.util.StringUtils;
import com.dalromex.five7.widget.CheckableRelativeLayout;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.contacts.ContactProvider;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactsListItem extends ContactItem
{
	private ContactGroup		contact;	// the contact record to use
	private SipContactsProvider	provider;	// owning provider
	/**
	 * Highlight ranges in name coordinates. setFilter fills them and updateName paints them, and
	 * every filter pass clears them first.
	 */
	public final List		matches		= new LinkedList();	// ordered list of the matched ranges
	/**
	 * Null when there is no filter or only whitespace was given; updateName paints highlights only
	 * while this is non-null.
	 */
	private String			filterText;				// currently applied filter
	/**
	 * Set through setChecked. When true, the row in multiple-choice mode shows as checked, is
	 * locked against toggling and gets a gray background.
	 */
	private boolean			checked;
	/**
	 * Starts true. Once dismissActions clears it, the actions icon is still bound but kept
	 * invisible.
	 */
	private boolean			actionsVisible	= true;

	public ContactsListItem(ContactGroup contact, SipContactsProvider provider)
	{
		this.contact = contact;
		this.provider = provider;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater, View view, boolean multipleChoice, int position, int textColor, ViewGroup parent)
	{

		// Must come before updateName, which reads the highlight color loaded here.
		ContactStrings.initLabels(context);

		ContactListRowHolder holder;
		// Precondition: a recycled view must come from this row layout, because its tag is cast to
		// ContactListRowHolder.
		if (view == null)
		{
			view = inflater.inflate(R.layout.contacts_list_row, null);
			holder = new ContactListRowHolder();
			holder.avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
			holder.avatarStatusIcon = (ImageView) view.findViewById(R.id.avatar_status_icon);
			holder.nameView = (TextView) view.findViewById(R.id.contacts_row_name);
			holder.numberView = (TextView) view.findViewById(R.id.contacts_row_number);
			holder.imIcon = (ImageView) view.findViewById(R.id.contacts_row_im_icon);
			holder.presenceView = (TextView) view.findViewById(R.id.contacts_row_presence);
			holder.checkBox = (CheckBox) view.findViewById(R.id.contacts_checkbox);
			holder.actionsIcon = (ImageView) view.findViewById(R.id.contacts_actions);
			holder.actionsLayout = (FrameLayout) view.findViewById(R.id.contacts_actions_clicable);
			holder.parentLayout = ((CheckableRelativeLayout) view.findViewById(R.id.contacts_list_parent_layout));
			view.setTag(holder);
		}
		else
		{
			holder = (ContactListRowHolder) view.getTag();
		}

		// Built once and shared by the action binding and the presence update, so both use the
		// same resolved user.
		SipUri uri = buildUri();
		updateName(context, holder.nameView);
		updateRowActions(context, holder.numberView, position, holder.actionsIcon, holder.actionsLayout, holder.avatarImage, uri);
		updateSelection(holder, view, parent, textColor, multipleChoice);

		hasCustomAvatar(holder.imIcon);
		updatePresence(holder.avatarStatusIcon, holder.presenceView, uri);
		return view;
	}

	/**
	 * The label comes from the first callable number (type filter 1), while the user part comes
	 * from the number resolver; an unresolved number becomes an empty user.
	 */
	private SipUri buildUri()
	{
		// Stays empty when the contact has no type-1 number or when the first such number has no
		// URI.
		String uriLabel = "";
		if (ContactNumberLabels.countMatching(contact, 1) > 0)
		{
			Uri mainNumber = ContactNumberLabels.findFirstUri(contact, 1);
			if (mainNumber != null)
				uriLabel = mainNumber.getAddress();
		}

		// Resolved from all entries. A null result means there is no callable number, and the
		// empty user then makes both presence and row actions hide themselves.
		String user = VippieApplication.getSipManager().getVippieNumbers().resolveNumber(contact.getEntries(), true);
		if (user == null)
			user = "";
		return SipUri.create(user, SipServersManager.resolveServer(user), uriLabel, "");
	}

	/**
	 * In multiple-choice mode the checkbox replaces the actions area. INVISIBLE keeps the actions
	 * area's space, while the checkbox uses GONE in the other case.
	 */
	private void updateSelection(ContactListRowHolder holder, View view, ViewGroup parent, int textColor, boolean multipleChoice)
	{
		if (multipleChoice)
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.actionsLayout.setVisibility(View.INVISIBLE);
			updateCheckbox(holder, view, parent, textColor);
		}
		else
		{
			holder.checkBox.setVisibility(View.GONE);
			holder.actionsLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateCheckbox(ContactListRowHolder holder, View view, ViewGroup parent, int textColor)
	{

		// A checked contact is locked as checked on a gray background. Otherwise the layout stays
		// toggleable and keeps whatever checked state it already had, rather than being forced to
		// false.
		if (this.checked)
		{
			holder.parentLayout.setChecked(true);
			holder.parentLayout.setEnabledToCheck(false);
			holder.parentLayout.setBackgroundResource(R.color.vippie_light_gray);
		}
		else
		{
			holder.parentLayout.setEnabledToCheck(true);
			holder.parentLayout.setChecked(holder.parentLayout.isChecked());
			holder.parentLayout.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE after dismissActions, so the icon keeps its slot in the row.
	 */
	private void setStatusVisibility(ImageView status)
	{
		if (actionsVisible)
		{
			status.setVisibility(View.VISIBLE);
		}
		else
		{
			status.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Falls back to the provider's default resource both when the contact has no avatar and when
	 * the avatar bitmap comes back null.
	 */
	private void loadAvatar(ImageView avatarImage)
	{
		if (provider.hasAvatar(contact))
		{
			Bitmap bitmap = provider.getAvatar(contact);
			if (bitmap != null)
			{
				avatarImage.setImageBitmap(bitmap);
				return;
			}
		}
		avatarImage.setImageResource(provider.getDefaultAvatarResource(contact));
	}

	/**
	 * Presence shows only for contacts with a resolved SIP user. The note shows only when it is
	 * non-blank and not exactly "?".
	 */
	private void updatePresence(ImageView avatarStatusIcon, TextView presence, SipUri uri)
	{

		boolean showStatus = false;
		boolean showPresence = false;

		String uriString = uri.getUser();
		if (!StringUtils.isEmpty(uriString))
		{
			showStatus = true;
			PresenceStatus status = VippieApplication.getSipManager().getChatManager().getPresence(uri);

			avatarStatusIcon.setImageResource(status.getIconResId());
			String statusStr = status.getNote();
			if (!StringUtils.isBlank(statusStr) && !statusStr.equals("?"))
			{
				showPresence = true;
				presence.setText(statusStr);
			}
		}

		// Both visibilities are set on every bind, so a recycled row hides an icon or note left
		// over from a previous contact.
		avatarStatusIcon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		presence.setVisibility(showPresence ? View.VISIBLE : View.GONE);
	}

	private void updateName(Context context, TextView name)
	{
		String resolvedName = VippieApplication.resolveDisplayName(contact, context.getResources().getString(R.string.contact_name_default));
		SpannableString text = new SpannableString(resolvedName);
		// Highlights are painted only while a filter is set, and each recorded range gets its own
		// background span.
		if (filterText != null && matches != null)
		{
			Iterator it = matches.iterator();
			while (it.hasNext())
			{
				MatchRange range = (MatchRange) it.next();
				BackgroundColorSpan span = new BackgroundColorSpan(ContactStrings.selectedTextColor);
				text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		name.setText(text);
	}

	/**
	 * With a resolved user, the icon becomes clickable and opens the actions popup. Without one,
	 * listeners are removed and the icon is hidden, so a recycled row drops a previous contact's
	 * actions.
	 */
	private void updateRowActions(Context context, TextView number, int position, ImageView status, FrameLayout statusClickable, ImageView avatar,
			SipUri uri)
	{
		String uriString = uri.getUser();

		if (!StringUtils.isEmpty(uriString))
		{
			setStatusVisibility(status);
			bindClickListeners(context, status, statusClickable, uri);
			if (!"null".equals(VippieApplication.getSipManager().getVippieNumbers().lookupUser(uriString)))
			{
				if (hasCustomAvatar(avatar))
					avatar.setImageBitmap(null);
				else
					loadAvatar(avatar);
			}
			else
				loadAvatar(avatar);
		}
		else
		{
			clearClickListeners(status, statusClickable);
			status.setVisibility(View.GONE);
			loadAvatar(avatar);
		}
	}

	/**
	 * The click target passed here is the row's actions icon; taps on the larger clickable frame
	 * are forwarded to it, so both open the same popup.
	 */
	private void bindClickListeners(Context context, ImageView avatarImage, FrameLayout statusClickable, SipUri uri)
	{
		avatarImage.setOnClickListener(new AvatarClickListener(this, context, avatarImage, uri));

		statusClickable.setOnClickListener(new AvatarPerformClickListener(this, avatarImage));
	}

	private void clearClickListeners(ImageView avatarImage, FrameLayout statusClickable)
	{
		avatarImage.setOnClickListener(null);
		statusClickable.setOnClickListener(null);
	}

	/**
	 * Inflates a new popup on each tap, binds its four buttons to the captured URI and places it
	 * relative to the centre of the tapped view's on-screen rectangle.
	 */
	protected void showActionsPopup(Context context, ImageView avatarImage, SipUri uri)
	{
		int x;
		int y;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.contact_actions, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		bindPopupActions(context, popupWindow, popupView, uri);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.contacts_actions_animation);
		// A background drawable is set so that outside touches reach the popup and can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		// The final focusable state is false because this call comes after the earlier true;
		// outside taps are handled by the interceptor below.
		popupWindow.setFocusable(false);
		popupWindow.setTouchInterceptor(new PopupDismissTouchListener(this, popupWindow));

		Rect r = new Rect();
		avatarImage.getGlobalVisibleRect(r);
		x = r.centerX();
		y = r.centerY();
		Logger.debug("Contacts: clicked at x,y: " + x + " , " + y);
		// Example: a centre of (300, 800), with offsets that convert to 136 and 134 px, puts the
		// popup's top-left corner at (164, 666).
		popupWindow.showAtLocation(avatarImage, Gravity.NO_GRAVITY, x - DisplayUtils.dpToPx(context, 68), y - DisplayUtils.dpToPx(context, 67));

	}

	/**
	 * Each listener receives the popup so it can close it before acting. Call and video use the
	 * same placement entry point, with modes 1 and 2.
	 */
	private void bindPopupActions(Context context, PopupWindow popupWindow, View popupView, SipUri uri)
	{

		ImageView call = (ImageView) popupView.findViewById(R.id.contact_actions_call);
		ImageView video = (ImageView) popupView.findViewById(R.id.contact_actions_video);
		ImageView sms = (ImageView) popupView.findViewById(R.id.contact_actions_sms);
		ImageView cancel = (ImageView) popupView.findViewById(R.id.contact_actions_cancel);

		call.setOnClickListener(new FreeCallClickListener(this, popupWindow, context, uri));
		video.setOnClickListener(new FreeVideoClickListener(this, popupWindow, context, uri));
		sms.setOnClickListener(new FreeSmsClickListener(this, popupWindow, context, uri));
		cancel.setOnClickListener(new CancelActionsClickListener(this, popupWindow));
	}

	private boolean hasCustomAvatar(ImageView avatarImage)
	{
		return false;

	}

	@Override
	public String getName()
	{
		// This is the string that filtering lowercases and matches against.
		return contact.getName();
	}

	@Override
	public boolean setFilter(String filter, int typeFilter)
	{
		// A whitespace-only filter counts as no filter, so "  " becomes null and the contact then
		// matches on type alone, with nothing highlighted.
		if (filter != null && filter.trim().equals(""))
			filter = null; // don't apply empty filter
		filterText = filter;
		return applyFilter(filter, typeFilter);
	}

	private boolean applyFilter(String filter, int typeFilter)
	{
		// Order is the type filter, then name words, then keypad digits on the name, then the
		// number prefix. A contact that fails the type filter is rejected before any text is
		// compared.
		boolean matched = matchesType(typeFilter);
		matches.clear();
		
		// With no filter, or on a type mismatch, this returns the type result, and matches is
		// already empty.
		if (StringUtils.isEmpty(filter) || !matched)
			return matched;

		// The name is lowercased in matchWords as well, so matching ignores case.
		filter = filter.toLowerCase();
		matched = matchWords(filter);
		if (!matched)
		{
			matches.clear(); // a number match highlights nothing in the name
			// On a number match, the entry whose number starts with the query becomes the
			// contact's selected entry.
			return selectMatchingContact(filter);
		}

		return matched;
	}

	/**
	 * Type filter 1 keeps only contacts with a resolvable number; any other value accepts every
	 * contact.
	 */
	private boolean matchesType(int typeFilter)
	{
		boolean matched = true;
		switch (typeFilter)
		{
			case 1:
			{

				matched = hasPhoneNumber();
				break;
			}
		}
		return matched;
	}

	private boolean hasPhoneNumber()
	{
		return 
				VippieApplication.getSipManager().getVippieNumbers().resolveNumber(contact.getEntries(), true) != null;
	}

	/**
	 * Splits the query on single spaces. Word-prefix matching runs first and the keypad pass only
	 * if it fails; applyFilter clears leftover ranges if both fail.
	 */
	private boolean matchWords(String filter)
	{
		boolean matched = false;
		String words[] = filter.split(" ");
		matches.clear();
		String name = getName().toLowerCase();
		if (name != null)
		{
			matched = matchTokens(words, name);
			if (!matched)
			{// dont bother with t9 if matched with words
				matched = matchT9Sequence(words, name);
			}
		}
		return matched;
	}

	/**
	 * Succeeds only if every query word starts some name word. Example: "jo sm" against "john
	 * smith" records (0,2) and (5,7) and returns true, while "jo x" fails because " x" does not
	 * occur in " john smith", so its ranges are discarded.
	 */
	private boolean matchTokens(String words[], String name)
	{
		// split the search target into words
		String nameWords[] = name.split(" ");
		// first search if matches any words
		boolean wordsMatched = false;
		for (int i = 0; i < nameWords.length; i++)
		{
			int offset = wordOffset(nameWords, i);
			boolean match = addWordMatches(words, nameWords[i], offset);
			if (match)
				wordsMatched = true;
		}
		for (int i = 0; i < words.length; i++)
			if (!(" " + name).contains(" " + words[i])) // if some words were not matched
				wordsMatched = false;
		if (!wordsMatched)
			matches.clear();
		return wordsMatched;
	}

	/**
	 * Gives the character offset of word idx in the space-joined name; e.g. idx 2 of
	 * ["ann","de","la"] is 3+1+2+1 = 7. Repeated spaces give empty words that still count one
	 * separator each, so the offset stays exact.
	 */
	private int wordOffset(String[] words, int idx)
	{
		int offset = 0;
		for (int i = 0; i < idx; i++)
		{
			offset += words[i].length() + " ".length();
		}
		return offset;
	}

	/**
	 * Counts only prefix hits (index 0), so a query word found later inside the name word is
	 * ignored. Each range is shifted by offset into name coordinates.
	 */
	private boolean addWordMatches(String[] matchedWords, String word, int offset)
	{
		boolean matched = false;
		for (int i = 0; i < matchedWords.length; i++)
		{
			int idx = word.indexOf(matchedWords[i]);
			if (idx == 0)
			{
				int idxEnd = idx + matchedWords[i].length();
				matches.add(new MatchRange(this, idx + offset, idxEnd + offset));
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * Walks the name's words left to right and consumes query words in order. Each name word that
	 * the current query word keypad-prefixes records a range and moves on to the next query word;
	 * success needs every query word consumed. Example: "5646 76" on "john smith" records (0,4)
	 * and (5,7).
	 */
	private boolean matchT9Sequence(String[] targets, String wordsInT9)
	{
		char name[] = wordsInT9.toCharArray();
		int nameLen = name.length;

		Iterator iter = Arrays.asList(targets).iterator();
		// targets is non-empty here, because setFilter turns blank filters into null before
		// matching, and an empty array would make next() throw.
		String target = (String) iter.next();
		boolean ret = false;

		int wordEnd;
		for (int wordStart = 0; wordStart < nameLen; wordStart = wordEnd)
		{
			while (wordStart < nameLen && isSeparator(name[wordStart]))
				wordStart++;

			wordEnd = wordStart;
			while (wordEnd < nameLen && !isSeparator(name[wordEnd]))
				wordEnd++;

			if (matchesT9Prefix(name, wordStart, wordEnd, target.toLowerCase().toCharArray()))
			{
				// The range length is the query word's length, which equals the matched prefix
				// length in the name.
				matches.add(new MatchRange(this, wordStart, target.length() + wordStart));
				if (iter.hasNext())
					target = (String) iter.next();
				else
					ret = true;
			}
		}

		return ret;
	}

	/**
	 * Scans entries in order and selects the first whose address starts with the query, with or
	 * without a leading '+', using a 0-based index. When none match it returns false and leaves
	 * the selection unchanged.
	 */
	private boolean selectMatchingContact(String targetUri)
	{
		boolean ret = false;
		int selIndex = 0;
		Iterator iterator = contact.getEntries().iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			ContactEntry entry = (ContactEntry) iterator.next();

			if (phoneUriHasPrefix(entry.getUri().getAddress(), targetUri))
			{
				ret = true;
				contact.setSelectedIndex(selIndex);
				break;
			}
			selIndex++;
		} while (true);
		return ret;
	}

	/**
	 * Example: prefix "4420" matches "442071" through the first check and "+442071" through the
	 * second.
	 */
	private boolean phoneUriHasPrefix(String uri, String prefix)
	{
		if (uri.startsWith(prefix))
			return true;
		if (uri.startsWith('+' + prefix))
			return true;
		else
			return false;
	}

	/**
	 * Compares the prefix with the start of one word, character by character. An identical
	 * character always matches, a digit 2 to 9 also matches any letter of its standard
	 * phone-keypad group, and '0' also matches '+'. A word shorter than the prefix never matches.
	 * Example: "5a" matches "jane", since 'j' is on key 5.
	 */
	private static boolean matchesT9Prefix(char word[], int wordStart, int wordEnd, char prefix[])
	{
		boolean ret = false;
		int prefLen = prefix.length;
		int wordLen = wordEnd - wordStart;
		if (wordLen >= prefLen)
		{
			int i = 0;
			while (i < prefLen)
			{
				char prefChar = prefix[i];
				char wordChar = word[wordStart + i];
				if (prefChar == wordChar)
				{
					i++;
					continue;
				}
				switch (prefChar)
				{
					case '0':
						if (wordChar == '+')
						{
							i++;
							continue;
						}
						break;

					case '2':
						if (wordChar == 'a' || wordChar == 'b' || wordChar == 'c')
						{
							i++;
							continue;
						}
						break;

					case '3':
						if (wordChar == 'd' || wordChar == 'e' || wordChar == 'f')
						{
							i++;
							continue;
						}
						break;

					case '4':
						if (wordChar == 'g' || wordChar == 'h' || wordChar == 'i')
						{
							i++;
							continue;
						}
						break;

					case '5':
						if (wordChar == 'j' || wordChar == 'k' || wordChar == 'l')
						{
							i++;
							continue;
						}
						break;

					case '6':
						if (wordChar == 'm' || wordChar == 'n' || wordChar == 'o')
						{
							i++;
							continue;
						}
						break;

					case '7':
						if (wordChar == 'p' || wordChar == 'q' || wordChar == 'r' || wordChar == 's')
						{
							i++;
							continue;
						}
						break;

					case '8':
						if (wordChar == 't' || wordChar == 'u' || wordChar == 'v')
						{
							i++;
							continue;
						}
						break;

					case '9':
						if (wordChar == 'w' || wordChar == 'x' || wordChar == 'y' || wordChar == 'z')
						{
							i++;
							continue;
						}
						break;

					default:
						break;
				}
				// Any mismatch ends the scan early; i then stays below prefLen, so the result is
				// false.
				break;
			}
			ret = i == prefLen;
		}
		return ret;
	}

	/**
	 * Only tab, newline and space split words for keypad matching, so punctuation such as '-'
	 * stays inside a word.
	 */
	private static boolean isSeparator(char c)
	{
		boolean sep = false;
		switch (c)
		{
			case '\t':
			case '\n':
			case ' ':
				sep = true;
				break;

			default:
				break;
		}
		return sep;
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

	public ContactGroup getContact()
	{
		return contact;
	}

	/**
	 * Swaps the record without filtering again, so matches and the selected entry reflect the
	 * previous record until setFilter runs again.
	 */
	public void setContact(ContactGroup contact)
	{
		this.contact = contact;
	}

	@Override
	public boolean dismissActions()
	{
		// dismiss actions
		actionsVisible = false;
		// Always reports false; the hidden icon only takes effect on the next bind through
		// setStatusVisibility.
		return false;
	}

	@Override
	public Long getContactId()
	{
		return this.contact.getId();
	}

	@Override
	public void setChecked(boolean checked)
	{
		// Takes effect at the next getView, and only in multiple-choice mode.
		this.checked = checked;
	}

}
