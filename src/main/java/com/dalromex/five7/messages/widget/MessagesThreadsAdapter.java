/*
 * Shows the list of message threads, newest first, one row per thread. Each row has an avatar, a
 * presence icon, a name with its unread count, a preview of the last message and its date.
 * setThreads copies the given threads, sorts them with ThreadDateComparator and notifies the list.
 * getView then inflates or reuses a row through a ThreadViewHolder and binds each field from the
 * thread. The thread kind selects the behaviour: 0 is a contact, 1 shows the raw remote id and 2
 * is a group chat. Contact photos are loaded only after setAvatarCache has supplied bitmap
 * options. release drops threads, context and inflater, after which getCount reports 0.
 */
package com.dalromex.five7.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.messages.EmoticonImageGetter;
import com.dalromex.five7.messages.MessageHtmlFormatter;
import com.dalromex.five7.messages.TildeEscaper;
import com.dalromex.five7.messages.TildeMatcher;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatStatus;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.util.BitmapOptions;
import com.dalromex.five7.util.DateTimeUtils;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.history.GroupChatThread;
import com.jalvatra.history.MessageThread;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class MessagesThreadsAdapter extends BaseAdapter {

    /**
     * Becomes null after release, which is why getCount and getItem check it first.
     */
    private Vector threads = new Vector();
    private Context context;
    private LayoutInflater inflater;
    private Html.ImageGetter emoticonGetter;
    /**
     * Stays null until setAvatarCache is called. While it is null, contact threads show the
     * default avatar.
     */
    private BitmapOptions avatarCache;

    
    public MessagesThreadsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);	
		this.emoticonGetter = 
		    new EmoticonImageGetter
				(context, R.dimen.emot_icons_message_threads_icon_width, R.dimen.emot_icons_message_threads_icon_height);	
        Logger.debug("cachedir: " + com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context));
	}	
    
    public int getCount() {
		// Returns 0 after release, so a list still attached to this adapter asks for no rows.
		return (threads != null) ? threads.size() : 0;
	}

	public Object getItem(int position) {
		return (threads != null) ? threads.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItem returns null when threads is null, so this must not run after release.
	 */
	public View getView(int position, View row, ViewGroup parent) {		
		MessageThread thread = (MessageThread)getItem(position);
		ThreadViewHolder holder = null;
		
		// New rows get a ThreadViewHolder as their tag, so a reused row's tag can be cast back.
		if ( row == null ) {
			// Create a row from layout and save it as a tag in the view:
			row = inflater.inflate(R.layout.messages_threads_list_row, null);
			holder = new ThreadViewHolder();
			holder.avatarView = (ImageView)row.findViewById(R.id.avatar_image);
			holder.statusIcon = (ImageView)row.findViewById(R.id.avatar_status_icon);
			holder.addressView = (TextView)row.findViewById(R.id.messages_threads_list_row_address);
			holder.snippetView = (TextView)row.findViewById(R.id.messages_threads_list_row_thumbnail);
			holder.dateView = (TextView)row.findViewById(R.id.messages_threads_list_row_date);
			holder.externalIcon = (ImageView)row.findViewById(R.id.messages_threads_list_row_external);
			
			row.setTag(holder);
		} else {
			// Retrieve the view holder from the row:
			holder = (ThreadViewHolder)row.getTag();
		}

		setAvatar(holder.avatarView, thread);
		updatePresence(holder.statusIcon, thread);
		setExternalIconVisibility(holder.externalIcon, thread);
		holder.addressView.setText(getDisplayName(thread));
		// Called after the name is set, and it keeps the current typeface, changing only bold or
		// normal.
		setUnreadStyle(holder, thread);
		setThumbnail(holder, thread);
		
		// Set text to the view:		
		if ( holder.dateView != null ) {
			String text = getDateText(thread);
			if ( text != null ) {
				holder.dateView.setText(text);	
				holder.dateView.setVisibility(View.VISIBLE);
			} else {
			    holder.dateView.setVisibility(View.INVISIBLE);
			}
		} 

		return row;
	}

    private void setExternalIconVisibility(ImageView externalIcon, MessageThread thread) {
        // The icon is shown exactly when isInternal holds, meaning the last message's login starts
        // with "int". Otherwise it is GONE.
        if ( isInternal(thread) ) {
            externalIcon.setVisibility(View.VISIBLE);
        } else {
            externalIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in this order: an attachment label; for group chats, the closed text when the
     * status is CLOSED; a fixed location label when the body starts with the location marker;
     * otherwise the text preview. Group chats use setSnippet, which adds the sender's name, and
     * other threads use the plain HTML preview.
     */
    private void setThumbnail(ThreadViewHolder holder, MessageThread thread) {
    	// -1: the message has no attachment
    	if ( thread.getLastMessage().getAttachmentType() != -1 ) {
    		setAttachmentLabel(holder, thread);
    	} else {
	    	if ( isGroupChat(thread) ) {
	    		long groupId = ((GroupChatThread)thread).getGroupId();
	    		GroupChatStatus status = GroupEntityRepository.getInstance().getStatus(groupId);
	    		if ( status != GroupChatStatus.CLOSED ) {	    			
	    			if ( thread.getLastMessage().getBody().startsWith("~[LOC J:'") ) {
	    				setGpsThumbnail(holder, thread);
	    			} else {
	    				setSnippet(holder.snippetView, thread);
	    			}
	    		} else {
	    			holder.snippetView.setText(R.string.msg_threads_closed);
	    		}
	    	} else  {
		    	if ( thread.getLastMessage().getBody().startsWith("~[LOC J:'") ) {
		    		setGpsThumbnail(holder, thread);
		    	} else {			    	
		        	setHtmlSnippet(holder.snippetView, thread);	
		    	}				
	    	}
    	}
	}

    private void setGpsThumbnail(ThreadViewHolder holder, MessageThread thread) {
		holder.snippetView.setText(R.string.msg_threads_gps_thumbnail);		
	}

	/**
	 * For a group chat, the HTML preview is built first and then prefixed with the sender. That is
	 * the localized "me" text for outgoing messages, or the formatted display name of the remote
	 * id. For example, "Ann" and "hi" give "Ann: hi". Joining the view's text into a String keeps
	 * only its characters, not its spans. Other threads get their text cleared.
	 */
	private void setSnippet(TextView snippet, MessageThread thread) {
		if ( isGroupChat(thread) ) {		
			String sender =	VippieApplication.getDisplayName(thread.getRemoteId());
		    setHtmlSnippet(snippet, thread);
			sender = thread.getLastMessage().isOutgoing() ? context.getString(R.string.gc_me_text) : 
		    					                        VippieNumbers.formatDisplayName(sender);
			String text = sender + ": " + snippet.getText();
			snippet.setText(text);
		} else {
			snippet.setText(null);
		}				
	}

    /**
     * The preview is built in steps: shorten the body with getSnippet, unescape the tildes, format
     * it as HTML, then parse it with the emoticon getter so emoticon images appear inline.
     */
    private void setHtmlSnippet(TextView snippet, MessageThread thread) {
	    String text = getSnippet(thread);	
	    text = TildeEscaper.unescapeTildes(text);
	    text = MessageHtmlFormatter.format(text);
	    Spanned html = Html.fromHtml(text, emoticonGetter, null);
	    snippet.setText(html);	
    }    

	/**
	 * Types 0, 1 and 2 get the image, video and audio labels. Any other type leaves the view's
	 * previous text in place.
	 */
	private void setAttachmentLabel(ThreadViewHolder holder, MessageThread thread) {
		switch ( thread.getLastMessage().getAttachmentType() ) {
			case 0 :
				holder.snippetView.setText(context.getString(R.string.image_attachment));
				break;
			case 1 :
				holder.snippetView.setText(context.getString(R.string.video_attachment));
				break;
			case 2 :
				holder.snippetView.setText(context.getString(R.string.audio_attachment));
				break;
		}
	}

	/**
	 * Kind 0 is a contact and kind 2 a group chat. Other kinds get the default image.
	 */
	private void setAvatar(ImageView view, final MessageThread thread) {	
	    switch ( thread.getKind() ) {
	        case 0:
	        	// Without the bitmap options, no contact lookup or photo decoding is tried.
	        	if ( avatarCache != null ) {
		        	// Uses the contact already attached to the thread when it is a ContactGroup.
		        	// Otherwise it looks the contact up by the thread's remote id.
		        	Object data = thread.getContact();
		    		ContactGroup contact;
		    		if ( data instanceof ContactGroup ) {
		    			contact = (ContactGroup)data;
		    		} else {
		    			contact = VippieApplication.getContactStore().findContactByUri(thread.getRemoteId(), true);
		    		}
		    		
					if ( contact != null ) {
						// The number resolved from the contact's entries names the avatar file.
						// The saved thumbnail is tried first, then the contact's photo, then the
						// default image.
						String avatarName = VippieApplication.getSipManager().getVippieNumbers().resolveNumber(contact.getEntries(), true);
						Bitmap avatar = loadThumbnail(null, avatarName);
						if (avatar == null)
							avatar = VippieApplication.getContactStore().getContactPhoto(contact, avatarCache);
						if ( avatar != null )
							view.setImageBitmap(avatar);
						else
						    setDefaultAvatar(view);
					} else {
					    setDefaultAvatar(view);
					}	    			        		
	        	} else {
	        		setDefaultAvatar(view);
	        	}
	    		break;
	    		
	        case 2:
	        	setGroupAvatar(view);
	    		break;	        
	        default:
	        	setDefaultAvatar(view);
	    		break;
	    }
	    
	}
	
   /**
    * Returns result unchanged when remotePath is null, when the avatar server's id for it is the
    * string "null", or when reading fails. A missing file is a FileNotFoundException, which is an
    * IOException, so it is logged and the method still returns. Otherwise the bitmap is decoded
    * from "<remotePath>_thumbnail.jpg" in the avatars directory.
    */
   private Bitmap loadThumbnail(Bitmap result, String remotePath) {
        if ( remotePath != null && !"null".equals(VippieApplication.getSipManager().getAvatarServer().getAvatarId(remotePath)) ) {
            String local = "/sdcard/Vippie/avatars/" + remotePath + "_thumbnail.jpg";
            BufferedInputStream in;
            try {
                in = new BufferedInputStream(new FileInputStream(local));
                if ( in != null ) {
                    result = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (IOException e) {
                Logger.errorWithException("MessagesThreadsListAdapter: error reading file from path: " + local, e);                
            }
        }
        return result;
   }


	private void setDefaultAvatar(ImageView view) {
		view.setImageResource(R.drawable.ic_list_contact);
	}	
    
	private void setGroupAvatar(ImageView view) {
		view.setImageResource(R.drawable.ic_avatar_groupchat);
	}	

    /**
     * Passes no message view, so only the presence icon is updated.
     */
    private void updatePresence(final ImageView icon, MessageThread thread) {		
		setPresenceIcon(icon, null, thread);						
	}

	/**
	 * Only threads that are neither internal nor group chats get a presence icon. The remote id is
	 * reduced to its user part, turned into a SIP number and then into a SipUri, which is used to
	 * ask the chat manager for presence. If the number is null, the uri is null or the address is
	 * blank, the icon is GONE. The note text is used only when a message view is given and the
	 * note is neither empty nor "?".
	 */
	private void setPresenceIcon(ImageView icon, TextView message, MessageThread thread) {
		boolean foundStatus = false;
		boolean foundText = false;
		
	    // Presence is shown only for threads that are neither internal nor group chats:
		if ( !isInternal(thread) && !isGroupChat(thread) ) {
		    SipClient client = VippieApplication.getSipManager().getChatManager();
		    
		    VippieNumbers manager = VippieApplication.getSipManager().getVippieNumbers();
		    String number = VippieNumbers.toUserPart(thread.getRemoteId());

		    if ( number != null ) {
			    String address = manager.toSipNumber(number);
			    SipUri uri = SipUri.create(address, SipServersManager.resolveServer(address), "", "");
			    if ( uri != null && !StringUtils.isBlank(address) ) {
        			PresenceStatus presence = client.getPresence(uri);
        			Logger.debug("Messages threads list entry: sipuri: " + uri.toString() + "presence status: " + presence.getStatus());
        			icon.setImageResource(presence.getIconResId());		
        			foundStatus = true;
        			
        			// Update the presence message:
        			String note = presence.getNote();
        			if ( message != null && !StringUtils.isEmpty(note) && !note.equals("?") ) {
        			    message.setText(note);
        			    foundText = true;
        			}
			    }
		    }		    

			// Hide views when all is done:
			icon.setVisibility(foundStatus ? View.VISIBLE : View.GONE);		
			if ( message != null ) 
				message.setVisibility(foundText ? View.VISIBLE : View.GONE);	
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	private boolean isInternal(MessageThread thread) {
		String type = thread.getLastMessage().getLogin();		    
	    // A thread counts as internal when the last message's login starts with "int". The same
	    // test controls the external icon and whether presence is shown.
	    return type.startsWith("int");
	}
	
	private boolean isGroupChat(MessageThread thread) {
		// Kind 2 is a group chat, the same value setAvatar and getDisplayName use.
		return thread.getKind() == 2;
	}	
	
	private void setUnreadStyle(ThreadViewHolder holder, MessageThread thread) {
		Typeface tf = holder.addressView.getTypeface();
		if ( thread.isUnread() ) {
		   holder.addressView.setTypeface(tf, Typeface.BOLD);
		} else {
		   holder.addressView.setTypeface(tf, Typeface.NORMAL);
		}
	}
	
	/**
	 * Kind 0 uses the resolved contact name and kind 1 the raw remote id. Kind 2 uses the group
	 * name, and any other kind uses the remote id. For kinds 0 and other, a name equal to the
	 * user's own login becomes the localized "me" text. A non-zero unread count is added at the
	 * end, e.g. "Bob" with 3 unread gives "Bob (3)".
	 */
	private String getDisplayName(MessageThread thread) {
		String displayName;
		
		switch ( thread.getKind() ) {
		    case 0:
		    	displayName = getContactName(thread);
		    	String my = VippieApplication.getSettings().getLogin();
		    	if ( displayName.equals(my) ) {
		    		displayName = context.getString(R.string.messages_me);
		    	}
		    	break;
		    case 1:
		    	displayName = getContact(thread);
		    	break;
            case 2:
            	displayName = getGroupChatName(thread);
            	break;
		    default:
		    	displayName = thread.getRemoteId();
		    	String me = VippieApplication.getSettings().getLogin();
		    	if ( displayName.equals(me) ) {
		    		displayName = context.getString(R.string.messages_me);
		    	}
		    	break;
		}

        int unreadCount = thread.getUnreadCount();
        String countLabel = (unreadCount != 0) ? " (" + unreadCount + ")" : "";
		
		return displayName + countLabel;
	}

	/**
	 * A group whose status is STARTED shows the invitation text. Any other status shows the
	 * group's subject, or the generic group chat label when the group is not found or its subject
	 * is blank.
	 */
	private String getGroupChatName(MessageThread thread) {
		long groupId = ((GroupChatThread)thread).getGroupId();
		String groupName = context.getString(R.string.msg_threads_invitation);		
		GroupChatStatus status = GroupEntityRepository.getInstance().getStatus(groupId);
		if ( status != GroupChatStatus.STARTED ) {
			GroupChat chat = GroupEntityRepository.getInstance().getGroup(groupId);
			if ( chat != null && !StringUtils.isBlank(chat.getSubject()) ) {
				groupName = chat.getSubject();
			} else {
				groupName = context.getString(R.string.msg_threads_group_chat);
			}
		}
		return groupName;
	}
	
	private String getContactName(MessageThread thread) {
		Object data = thread.getContact();
		String contactName;
		// Only a ContactGroup gives a resolved name. Otherwise the remote id is shown as it is.
		if ( data instanceof ContactGroup ) {
			Logger.debug("Messages list adapter, mContact: " + thread.getRemoteId());
			contactName = VippieApplication.resolveDisplayName((ContactGroup)data, thread.getRemoteId());
		} else {
			contactName = thread.getRemoteId();
		}
		return contactName;		
	}

	private String getContact(MessageThread thread) {
		return thread.getRemoteId();
	}
	
	/**
	 * A null or empty body gives null. A body containing a tilde sequence is replaced by the
	 * unsupported-operation text. Whatever results is then cut to 32 characters plus "...", so a
	 * 40-character body becomes 35 characters.
	 */
	private String getSnippet(MessageThread thread) {
		String snippet = thread.getLastMessage().getBody();
		if ( snippet != null && snippet.length() > 0 ) {
			if ( TildeMatcher.containsTilde(snippet) )
				snippet = context.getString(R.string.messages_unsupported_operation);
			
			if ( snippet.length() > 32 ) {
				snippet = snippet.substring(0, 32) + "...";
			}
		} else {
		    snippet = null;
		}
		return snippet;
	}	
	
	/**
	 * getView hides the date view when this returns null.
	 */
	private String getDateText(MessageThread thread) {
		Date date = thread.getLastMessage().getDate();		
		return DateTimeUtils.formatDate(context, date);
	}


	private Comparator createComparator() {
		return new ThreadDateComparator(this);
	}
	
	/**
	 * Copies into a new Vector, so later changes to the caller's Vector do not reach the list.
	 * Each element is cast to MessageThread here, so a foreign element fails now rather than in
	 * getView. This also recreates threads after release.
	 */
	public void setThreads(Vector threads) {
		this.threads = new Vector(threads.size());
		for (Iterator it = threads.iterator(); it.hasNext();)
		{
			this.threads.add((MessageThread) it.next());
		}
	    Collections.sort(this.threads, createComparator());		
		notifyDataSetChanged();
	}

	/**
	 * Unlike getCount, this has no null check, so it fails after release until setThreads runs
	 * again.
	 */
	public int getThreadCount() {
		return threads.size();
	}
	
	/**
	 * Does not notify the list, so the caller must call notifyDataSetChanged for the rows to
	 * disappear.
	 */
	public void clear() {
		threads.clear();
	}	

	public void setAvatarCache(BitmapOptions opts) {
		this.avatarCache = opts;
	}
	
    /**
     * After this, getCount returns 0, and getView and setAvatar fall back to the default avatar
     * until a new adapter is used.
     */
    public void release() {
    	this.threads = null;
    	this.context = null;
    	this.inflater = null;
    	this.avatarCache = null;
    }
    
	
}
