package com.dalromex.five7.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactRecord;
import com.dalromex.five7.contacts.XmppContactActivity;
import com.dalromex.five7.contacts.picker.ContactPickerDialog;
import com.dalromex.five7.contacts.picker.ContactPickerFactory;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.widget.MessageThreadsList;
import com.dalromex.five7.service.xmpp.XmppContact;
import com.dalromex.five7.service.xmpp.XmppException;
import com.dalromex.five7.service.xmpp.XmppRosterListener;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.history.GroupChatThread;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.history.MessageRepositoryListener;
import com.jalvatra.history.MessageThread;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * MsgThreadsActivity implementation.
 * 
 * This activity displays all conversations. The list of message threads is
 * loaded in a background thread and the results are posted to the UI by
 * {@link #uiHandler}.
 * 
 * Threads list is updated when a repository changes using
 * {@link #refreshThreads(boolean)} or {@link #reloadThreads(int, boolean)}.
 * 
 * Thread types: 0 - SIP, 1 - XMPP, 2 - group chat.
 * Context menu item ids: 0 - call, 1 - delete, 2 - add XMPP contact,
 * 3 - add to phonebook.
 */
public class MsgThreadsActivity extends BaseActivity implements View.OnClickListener, MessageRepositoryListener {

	// reference to message repository

	/** Message repository object */
	private MessageRepository messageRepository;

	// views

	/** Payload of threads list. */
	MessageThreadsList threadsList;

	/** TextView displaying error or information messages */
	private TextView statusText;
	
	/**
	 * Placeholder shown instead of the list while loading or when there are no threads; clicking
	 * it starts a new message just like the new message button.
	 */
	private LinearLayout emptySection;

	/** Button for creating new messages */
	private ImageButton newMessageButton;

	// background threads

	/** Background task for loading new threads. */
	private ThreadLoaderThread loadTask = null;

	/** Background task for refreshing threads content and info. */
	private AllThreadsLoaderThread refreshTask = null;

	// callbacks and handlers for multithreaded ui and background actions

    /** Message contact image callback. */
    private final ThreadAvatarCallback imageCallback =
    		new ThreadAvatarCallback(this);

    /** UI handler for this activity */
    Handler uiHandler = new ThreadsHandler(this);

	/** Variable holds list of all message types handled by this activity. */
	private static int[] messageTypes = null;

	/** Field for tracking if activity is in resumed state */
	private static boolean resumed;

	/**
	 * Both listeners are created once per activity so the same instances can be removed in
	 * onPause.
	 */
	private XmppRosterListener xmppListener  = new ThreadsXmppListener(this);
	private PresenceListener presenceListener = new ThreadsPresenceListener(this);
	
	/**
	 * Create this activity and initiate UI.
	 * 
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are looked up only after setContentView; calling findViewById earlier returns
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_threads);
				
		statusText = (TextView) findViewById(R.id.messages_message);
		emptySection = (LinearLayout) findViewById(R.id.messages_threads_empty_section);
		emptySection.setOnClickListener(this);
		
		newMessageButton = (ImageButton) findViewById(R.id.btn_messages_new);
		newMessageButton.setOnClickListener(this);

		// The field is declared further down the class, next to the contact picker.
		newGroupChatButton = (ImageButton) findViewById(R.id.btn_groupchat_messages_new);
		newGroupChatButton.setOnClickListener(this);
							
		threadsList = (MessageThreadsList) findViewById(R.id.messages_threads_list);
		threadsList.setOnItemClickListener(new ThreadItemClickListener(this));
		threadsList.setImageReadyCallback(imageCallback);
				
		messageRepository = VippieApplication.getMessageStore();
		
		// Items in the threads list open a context menu whose entries depend on the thread type.
		registerForContextMenu(threadsList);
	}
	
	/**
	 * Initiate this activity's UI and background threads.
	 * 
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// register ui listener 
		messageRepository.addListener(this);
		// Listeners are registered here and removed in onPause, so repository and presence changes
		// reach this activity only while it is in the foreground.
		VippieApplication.getSipManager().getChatManager().addPresenceListener(presenceListener);
		// Every resume clears the list and starts a full reload, so changes made while paused are
		// picked up.
		refreshThreads(true);
		// The flag is static, so it reflects the last instance that was resumed or paused, not
		// this particular instance.
		resumed = true;
	}
  
	/**
	 * Finalize this activity with listeners.
	 * 
	 * 
	 */
	@Override
	protected void onPause() {
		// unregister listeners
		messageRepository.removeListener(this);
		VippieApplication.getSipManager().getChatManager().removePresenceListener(presenceListener);
		super.onPause();
		// The flag is cleared after super.onPause, so between the two calls it still reads true.
		resumed = false;
	}

	/**
	 * Get information if this activity is in resumed state.
	 * 
	 * @return <code>true</code> if MsgThreadsActivity is in resumed state
	 */
	public static boolean isScreenResumed() {
		return resumed;
	}

	/**
	 * Cleanup this activity's data before it is destroyed.
	 * 
	 * 
	 */
	@Override
	protected void onDestroy() {
		// Releasing the image callback and clearing the handler of both tasks keeps late results
		// from background threads away from a destroyed activity.
		imageCallback.cancel();

		unregisterForContextMenu(threadsList);
		// After this line threadsList is null, so any list refresh that runs after onDestroy would
		// throw.
		threadsList = null;

		// detach background tasks from the ui handler
		if (loadTask != null)
			loadTask.setHandler(null);
		loadTask = null;
		if (refreshTask != null)
			refreshTask.setHandler(null);
		refreshTask = null;

		// run super for activity cleanup
		super.onDestroy();
	}

	/**
	 * Handle key pressed.
	 * @param keyCode key code
	 * @param event key event
	 * @return <code>true</code> if last key press was handled<code>false</code>
	 *         otherwise
	 * 
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handledNow = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_CALL:
				// The call key is consumed here and has no action in this screen.
				return true;
			case KeyEvent.KEYCODE_BACK:
				// no special action for back key press when handled in
				// this activity
				handledNow = false;
				break;
			default:
				handledNow = super.onKeyDown(keyCode, event);
				break;
		}

		return handledNow;
	}

	/**
	 * Handle key released.
	 * @param keyCode key code
	 * @param event key event
	 * @return <code>true</code> if last key release was handled<code>false</code>
	 *         otherwise
	 * 
	 * 
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handledNow = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// again, no special action for back key press when handled in
				// this activity
				handledNow = false;
				break;
			default:
				handledNow = super.onKeyUp(keyCode, event);
				break;
		}

		return handledNow;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException ex) {
			Logger.logException(ex);
			return;
		}
		
		// The item is looked up by adapter position, so the list must not change between the long
		// press and this lookup.
		MessageThread thread = (MessageThread) threadsList.getAdapter().getItem(info.position);		
		String addr = VippieApplication.getDisplayName(thread.getAddress());
		menu.setHeaderTitle(addr);
		
		// Type 0 is SIP, 1 is XMPP and 2 is group chat; any other type gets a header but no items.
		switch(thread.getKind()) {
		case 0:
			addContactMenuItems(menu, thread);
			break;
		case 1:
			addThreadMenuItems(menu, thread);
			break;
		case 2:
			// This replaces the header title set from the address a few lines above.
			menu.setHeaderTitle(R.string.msg_threads_group_chat);
			addGroupChatMenuItems(menu, thread);
			break;
		}
	}

	/**
	 * @param menu
	 * @param thread
	 */
	private void addContactMenuItems(ContextMenu menu, MessageThread thread) {
		menu.add(0, 0, 0, R.string.menu_call);
		menu.add(0, 1, 0, R.string.menu_delete);
		ContactGroup name = VippieApplication.getContactStore().findContactByUri(thread.getAddress(), true);
		String displayName = VippieApplication.resolveDisplayName(name, getString(R.string.contact_name_default));

		// The add to phonebook item appears only when name resolution falls back to the default
		// name, which means the address has no phonebook contact.
		if (getString(R.string.contact_name_default).equals(displayName)) {
			menu.add(0, 3, 0, R.string.menu_add_to_phonebook);	
		}
	}
	
	/**
	 * @param menu
	 * @param thread
	 */
	private void addGroupChatMenuItems(ContextMenu menu, MessageThread thread) {
		menu.add(0, 1, 0, R.string.menu_delete);
	}
	
	/**
	 * @param menu
	 * @param thread
	 */
	private void addThreadMenuItems(ContextMenu menu, MessageThread thread) {
		String contactAddress = thread.getAddress();
		
		// If the roster cannot be read, the add contact item is left out but delete is still
		// offered.
		try{
			XmppContact xmppContact = VippieApplication.getXmppService().getContactSource().getContact(contactAddress);
			if(xmppContact == null) {
				menu.add(0, 2, 0, R.string.menu_add_xmpp_contact);	
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		menu.add(0, 1, 0, R.string.menu_delete);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Menus that do not come from the threads list have no adapter info and go to the default
		// handler.
		if (menuInfo == null)
			return super.onMenuItemSelected(featureId, item);

		MessageThread thread = (MessageThread) threadsList.getAdapter().getItem(menuInfo.position);

		// The item ids must match those used in the add*MenuItems methods: 0 call, 1 delete, 2 add
		// XMPP contact, 3 add to phonebook.
		switch (item.getItemId()) {
			case 0:
				Logger.debug("MessagesActivity: ContextMenu: Call");
				startCall(thread);
				return true;

			case 1:
				Logger.debug("MessagesActivity: ContextMenu: Delete");
				deleteThread(thread);
				return true;
				
			case 3:
				openContactPicker(thread);
				return true;
				
			case 2:
				openXmppContact(thread);
				return true;
			default:
				return super.onMenuItemSelected(featureId, item);
		}
	}

	private void openXmppContact(MessageThread thread) {
		String contactAddress = thread.getAddress();
		openXmppContactActivity(contactAddress);
	}
	
	private void openXmppContactActivity(String jid) {
		Intent intent = new Intent(this, XmppContactActivity.class);
		// Request code 101 is handled in onActivityResult, where the returned contact is added to
		// the XMPP roster.
		XmppContactActivity.putRequestCode(intent, 101);
		if(jid != null) {
			intent.putExtra("jid", jid);			
		}
		startActivityForResult(intent, 101);
	}
	
	/**
	 * Start a new call with given thread.
	 * @param thread message thread
	 */
	private void startCall(MessageThread thread) {
		// get thread address
		String userPart = thread.getAddress();
		// address not found
		if (userPart == null)
			return;
		// The login is taken from the last message; an empty login cancels the call.
		String login = thread.getLastMessage().getLogin();
		if (("".equals(login)))
			return;

		SipUri uri = SipUri.create(login, "", userPart, "");
		// A login starting with "int" goes through callSipDirect; every other login uses
		// makeSipCall.
		if (login.startsWith("int")) {
			VippieApplication.callSipDirect(this, uri);
		} else {
			VippieApplication.makeSipCall(this, uri, true);
		}
		// The URI is released once the call has been handed off.
		uri.release();
	}

	/**
	 * Delete thread with payload of all child messages from data store.
	 * @param thread message thread
	 */
	private void deleteThread(MessageThread thread) {
		try {
			if (thread != null) {
				// Deletion only changes the store. The list is updated later through
				// onTypeChanged, which runs while this activity is registered as a
				// listener.
				VippieApplication.getMessageStore().removeThread(thread.getKind(), thread);
				if (thread.getKind() == 2) {
					// A thread of type 2 must be a GroupChatThread, otherwise this cast throws;
					// the exception is then logged and the group is not removed.
					long groupId = ((GroupChatThread) thread).getGroupId();
					GroupEntityRepository.getInstance().removeGroup(groupId);
				}
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	//
	// UI actions
	//

	/**
	 * Start loading threads in background thread and post results to UI by
	 * {@link MsgThreadsActivity#uiHandler}.
	 * 
	 * @param newRepositoryType
	 *            the new repository type
	 * @param initLoad
	 *            if <code>true</code> this is initial loading and list of
	 *            messages need to be flushed<br>
	 *            if <code>false</code> the current list is kept
	 */
	private void reloadThreads(int newRepositoryType, boolean initLoad) {
		if (initLoad) {
			// flush current list of messages
			threadsList.clearEntries();
			statusText.setText(R.string.msg_loading);
			setEmptyVisibility(View.VISIBLE);
		}

		// start loading messages in background
		startLoadTask(newRepositoryType);
	}

	/**
	 * Restart loading threads in background thread and post results to UI by
	 * {@link MsgThreadsActivity#uiHandler}.
	 * 
	 * @param repositoryType
	 *            repository type to get threads for
	 */
	private synchronized void startLoadTask(int repositoryType) {
		// detach the running task from the ui handler
		if (loadTask != null)
			loadTask.setHandler(null);

		loadTask = new ThreadLoaderThread(repositoryType);
		loadTask.setHandler(uiHandler);
		loadTask.start();
	}
	
	/**
	 * Get the list of all message types handled by this activity.
	 * @return message types
	 */
	static int[] getMessageTypes() {
		if (messageTypes == null) {
			// Created on first use. onTypeChanged reads this field directly, so it
			// throws if this method has not run yet.
			messageTypes = new int[] {0, 2};
		}
		return messageTypes;
	}

	/**
	 * Start refreshing threads content and info in background thread and post
	 * results to UI by {@link MsgThreadsActivity#uiHandler}.
	 * 
	 * @param initLoad
	 *            if <code>true</code> this is initial loading and list of 
	 *            messages need to be flushed<br>
	 *            if <code>false</code> this is incremental refresh and list of
	 *            messages need not to be cleared
	 */
	private void refreshThreads(boolean initLoad) {
		if (initLoad) {
			// flush current list of messages
			synchronized (this) {
				threadsList.clearEntries();
				statusText.setText(R.string.msg_loading);
				setEmptyVisibility(View.VISIBLE);
			}
		}

		// start refreshing messages in background
		startRefreshTask();
	}
	
	private void setEmptyVisibility(int visibility) {
		emptySection.setVisibility(visibility);
		// The empty section and the list are never both shown; any value other than GONE or
		// VISIBLE changes only the empty section.
		if(visibility == View.GONE) {
			threadsList.setVisibility(View.VISIBLE);
		} else if(visibility == View.VISIBLE) {
			threadsList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Detach the current refresh task, if any, and start a new one.
	 */
	private synchronized void startRefreshTask() {
		// detach the running task from the ui handler
		if (refreshTask != null)
			refreshTask.setHandler(null);

		refreshTask = new AllThreadsLoaderThread();
		refreshTask.setHandler(uiHandler);
		refreshTask.start();
	}
	
	protected void openThread(MessageThread thread) {
		if (thread == null) {
			return;
		}
		Intent intent;
		switch (thread.getKind()) {
		case 0: {
			intent = new Intent(MsgThreadsActivity.this, MessagesActivity.class);
			BaseMessageActivity.putAddressExtra(intent, thread.getAddress());
			// MESSAGES_TYPE is put twice with the same value; the second put overwrites the first.
			intent.putExtra("MESSAGES_TYPE", thread.getKind());
			
			intent.putExtra("MESSAGES_TYPE", thread.getKind());
			intent.putExtra("EXTRA_LOGIN", thread.getLastMessage().getLogin());

			MsgThreadsActivity.this.startActivity(intent);
			break;
		}
		case 2: {
			GroupChatThread groupThread = (GroupChatThread) thread;
			intent = new Intent(MsgThreadsActivity.this, GroupChatActivity.class);
			intent.putExtra("MESSAGES_TYPE", thread.getKind());
			// For group chats, the group id rather than an address is passed as the address extra.
			BaseMessageActivity.putAddressExtra(intent, String.valueOf(groupThread.getGroupId()));
			MsgThreadsActivity.this.startActivity(intent);
			break;
		}
		}
	}
	
	/**
	 * Show information message for this activity using {@link #statusText} TextView.
	 * @param msg message to display
	 */
	protected void showStatusMessage(String msg) {		
		// A null message hides the placeholder and shows the list.
		if(msg == null) {
			setEmptyVisibility(View.GONE);
		} else {
			setEmptyVisibility(View.VISIBLE);
		}
		statusText.setText(msg);
	}

	/**
	 * Show information message for this activity using provided resource id of show message contents.
	 * @param msgId Message resource in application.
	 */	
	protected void showStatusResource(int msgId) {		
		// Resource id 0 means no message: the placeholder is hidden and the list is shown.
		if(msgId == 0) {
			setEmptyVisibility(View.GONE);
		} else {
			setEmptyVisibility(View.VISIBLE);
		}
		statusText.setText(msgId == 0 ? "" : getText(msgId));
	}
	
	//
	// View.OnClickListener interface
	//

	/**
	 * Listener for click actions on components of this activity.
	 * @param view source view
	 * 
	 * 
	 */
	@Override
	public void onClick(View view) {
		if (view == newMessageButton || view == emptySection) {
			openActivityForType(0);
		} else if (view == newGroupChatButton) {
			openActivityForType(2);
		}
	}

	private void openActivityForType(int groupType) {
		// GroupChatActivity is the default for any type other than 0 or 2.
		Class clazz = GroupChatActivity.class;
		switch(groupType) {
		case 0:
			clazz = MessagesActivity.class;
			break;			
		case 2:
			clazz = GroupChatActivity.class;
			break;			
		}
		Intent intent = new Intent(MsgThreadsActivity.this, clazz);
		MsgThreadsActivity.this.startActivity(intent);
	}

	private ImageButton newGroupChatButton;
	private ContactPickerDialog contactPicker;
	//
	// MessageRepositoryListener interface
	//

	/**
	 * Reload the threads after a repository changed.
	 * 
	 * @param repositoryType <code>int</code> repository type
	 * 
	 * 
	 */
	@Override
	public void onTypeChanged(int repositoryType) {
		// With both SIP and group chat types in use, changes trigger a refresh of all threads
		// rather than a reload of a single type.
		if (getMessageTypes().length > 1) {
			refreshThreads(false);			
		} else {
			reloadThreads(repositoryType, false);
		}
	}

	/**
	 * Single message changes need no handling here.
	 * 
	 * @param message changed message
	 * 
	 * 
	 */
	@Override
	public void onMessageChanged(HistoryMessage message) {
		return;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled or failed results are ignored for every request code.
            if(resultCode == RESULT_OK) {
            	switch (requestCode) {
                    // Request code 1 comes from openContactPicker, which shows the picker with
                    // code 1.
                    case 1:
                            if(contactPicker != null) {
                                    contactPicker.handleResult(this, resultCode, data);
                            }
                            break;
                    case 101:                            
        				// This expects the XMPP contact activity to put a parcelable "contact"
        				// extra in its result.
        				XmppContact roster = data.getParcelableExtra("contact");
        				Logger.debug(String.format("XMPP adding contact: %s", roster));
        				addXmppContact(roster);
                            break;
                    default:
                            break;
                }
            }
    }

	private void addXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().addContact(contact);            			
		} catch (XmppException e) {
			Logger.logException(e);
			// Error code 7 gets a not registered toast; any other XMPP error gets a generic add
			// failed toast.
			if(e.getError().getCode() == 7) {				
				showToastMessage(R.string.xmpp_not_registered_error);
			} else {			
				showToastMessage(R.string.contact_add_error);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	private void showToastMessage(final int resourceString) {
		Toast.makeText(this, resourceString, Toast.LENGTH_LONG).show();		
	}
	
	private void openContactPicker(final MessageThread thread) {
		if(thread != null) {
			ContactRecord con = new ContactRecord();
			String address = thread.getAddress();		
			// SIP addresses get contact type 6 and all others get type 3.
			ContactRecord.applyNameAndType(con, address, (VippieNumbers.isSipAddress(address)) ? 6 : 3);
			contactPicker = ContactPickerFactory.create(con);
			contactPicker.show(this, 1);
		}
	}
	
}
