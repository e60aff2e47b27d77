/*
 * Runs a one-to-one chat screen. The recipient either arrives through onNewIntent, from extras or
 * from the intent data, or is typed into the contact entry and committed on an entry click, on
 * send, on resume or on refresh. Each commit normalizes the address, resolves a login through the
 * numbers registry, looks up a stored contact, reloads messages and refreshes the buttons.
 * contactAddress, contactName, enteredAddress and title are shared state that recipient URIs,
 * presence queries, typing notifications and the title all read. The presence listener is
 * registered in onResume and removed in onPause, and status and note updates are posted as handler
 * messages.
 */
package com.dalromex.five7.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactInfoActivity;
import com.dalromex.five7.contacts.ContactRecord;
import com.dalromex.five7.contacts.PickNumberActivity;
import com.dalromex.five7.contacts.PickerActivityBase;
import com.dalromex.five7.contacts.picker.ContactPickerDialog;
import com.dalromex.five7.contacts.picker.ContactPickerFactory;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.dalromex.five7.messages.widget.MessageRowAdapter;
import com.dalromex.five7.service.xmpp.XmppPresence;
import com.dalromex.five7.service.xmpp.XmppUri;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.NotificationHelper;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 * Chat screen for one remote party over SIP or XMPP, chosen by the MESSAGES_TYPE extra. The
 * recipient comes from the intent or is typed into the contact entry, and commitEnteredAddress
 * copies the typed text into contactAddress, title and contactName.
 */
public class MessagesActivity extends BaseMessageActivity {

    /**
     * Created again by each showThreadActionsPopup call and null until the options button is first
     * used, which is why dismissAttachmentPopup checks it before dismissing.
     */
    PopupWindow threadActionsPopup;

    /**
     * Set from the MESSAGES_TYPE extra in onNewIntent, defaulting to getMessageType(). A value of
     * 1 makes getCachedUri parse the address as XMPP; any other value parses it as SIP.
     */
    private int messagesType;
    /**
     * Display name for the current address. It is null when the intent carries no address, and
     * onSipInfo uses it as the base text for the typing title.
     */
    private String title;
    /**
     * Address as typed or received, before normalization. It is passed into the recipient SipUri
     * and returned by getCallDisplayName.
     */
    private String enteredAddress;
    /**
     * Kept so that onActivityResult can hand request code 7 results back to the picker that
     * addToContacts showed.
     */
    private ContactPickerDialog contactPicker;

    // Login of the remote contact
    String contactName;

    // Contact matching the current address
    ContactGroup thread;
    /**
     * Registered with the chat manager only between onResume and onPause.
     */
    private PresenceListener presenceListener = new PresenceChangeListener(this);

    @Override
    public PickerActivityBase createContactManager() {
        return createContactsAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the screen with an empty presence note, sent as a handler message.
        setPresenceNote("");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The handler assigned here is used by setPresenceStatus, setPresenceNote and the
        // post-send runnable.
        handler = new ActivityHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.messages;
    }

    @Override
    public MessageTransport getMessageTransport() {
        return MessageTransport.SIP_MESSAGE;
    }

    @Override
    protected SipUri getRecipientUri() {
        // Starts from contactAddress. With no login known, the app resolves the URI with its
        // prefix rule and stores the user part as contactName, so later calls take the else
        // branch. That branch rebuilds the URI with the login as user and keeps the host and
        // parameters.
        SipUri tempUri = SipUri.create(contactAddress, "",
                enteredAddress, "");
        if (StringUtils.isEmpty(contactName)) {
            tempUri = VippieApplication.resolveSipUriWithPrefix(tempUri, true);
            contactName = tempUri.getUser();
        } else {
            tempUri = SipUri.create(contactName, tempUri.getHost(),
                    enteredAddress, tempUri.getParameters());
        }
        // The host is added last, so both branches return a host-qualified URI.
        return VippieApplication.addHostToUri(tempUri);
    }

    @Override
    public void onClick(View view) {
        // Tapping the entry while no recipient is set commits the typed text and refreshes
        // presence.
        if (view == contactManager.getEntryView() && !hasContactAddress()) {
            commitEnteredAddress();
            updatePresence();
        }
        if (view == sendButton) {
            // The recipient is committed again here because the entry text may have changed
            // since.
            if (!hasContactAddress()) {
                commitEnteredAddress();
                updatePresence();
            }
            // An empty contactAddress counts as no recipient: nothing is sent and no toast
            // appears.
            if (hasContactAddress() && !"".equals(contactAddress)) {
                VippieNumbers manager = VippieApplication.getSipManager().getVippieNumbers();
                // A login starting with "int" counts as internal. For example, "int42" blocks
                // sending, while a null or empty login gives false.
                boolean isInternal = !StringUtils.isEmpty(contactName) ? contactName.startsWith("int") : false;
                // Sending is refused with a toast when the address is not in the registry and no
                // login was resolved, or when the login is internal. Otherwise the base class
                // sends and AfterSendRunnable is posted on the handler.
                if ((!manager.isVippieContact(contactAddress) && StringUtils.isEmpty(contactName)) || isInternal) {
                    String text = String.format(getString(R.string.message_not_vippie),
                            getString(R.string.app_name));
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                } else {
                    super.onClick(view);
                    handler.post(new AfterSendRunnable(this));
                }
            }
        } else {
            // Every other view goes to the base class. The options check below then runs for any
            // clicked view.
            super.onClick(view);
        }
        if (view == optionsButton) {
            showThreadActionsPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        markCurrentChat();

        // add presence listener
        VippieApplication.getSipManager().getChatManager().addPresenceListener(presenceListener);

        updatePresence();

        // Commits any text left in the entry. A blank entry leaves the current recipient
        // untouched.
        commitEnteredAddress();
    }

    @Override
    protected void onPause() {

        // The listener is removed before super.onPause, so no presence callbacks stay registered
        // while paused.
        VippieApplication.getSipManager().getChatManager().removePresenceListener(presenceListener);
        super.onPause();
    }

    @Override
    protected void updateButtons() {
        super.updateButtons();

        // With a recipient fixed, the entry stops driving the send and add button states and is
        // locked, and the options button appears.
        if (hasContactAddress()) {

            sendButtonState.unwatch((EditText) contactManager.getEntryView());
            addButtonState.unwatch((EditText) contactManager.getEntryView());

            contactManager.setEntryEnabled(false);
            optionsButton.setVisibility(View.VISIBLE);
        } else {

            // Without a recipient, presence is hidden and both button states follow the entry text
            // again.
            titlePanelHelper.setPresenceVisible(false);

            sendButtonState.watch((EditText) contactManager.getEntryView());
            addButtonState.watch((EditText) contactManager.getEntryView());

            // The entry is re-enabled unless getMessageType returns 2.
            if (getMessageType() != 2) {
                contactManager.setEntryEnabled(true);
            }

            optionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Records the current chat id with NotificationHelper, preferring the login over the address.
     * With neither set, nothing is recorded.
     */
    private void markCurrentChat() {
        if (!StringUtils.isEmpty(contactName)) {
            NotificationHelper.setCurrentChatId(contactName);
        } else if (contactAddress != null) {
            NotificationHelper.setCurrentChatId(contactAddress);
        }
    }

    /**
     * Returns the cached login if there is one. Otherwise it asks the registry for the login of
     * contactAddress and caches the answer, which may itself be null or empty. Returns null when
     * no address is set.
     */
    protected String resolveContactName() {
        if (!StringUtils.isEmpty(contactName)) {
            return contactName;
        } else if (contactAddress != null) {
            contactName = VippieApplication.getSipManager().getVippieNumbers().getLoginFor(contactAddress);
            return contactName;
        }

        return null;
    }

    @Override
    protected void setTypingIndicator(boolean typing)
    {
        // Returns early without a usable recipient, so no INFO is sent.
        if (!hasContactAddress() || "".equals(contactAddress)) {
            // No valid recipient yet
            return;
        }


        SipUri tempUri = getRecipientUri();
        // This calls getRecipientUri, which may also set contactName as a side effect.
        if (tempUri.getUserId().startsWith("int"))
        {
            // Internal contacts get no typing notifications
            return;
        }


        // Start and stop use the same content type and body and differ only in the typing_state
        // value, the same element that onSipInfo extracts.
        if (typing)
        {
            VippieApplication.getSipManager().getMessagesManager()
            .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<info><typing_state>start</typing_state></info>",
                    "info/typing+xml", null, tempUri);
        } else
        {
            VippieApplication.getSipManager().getMessagesManager()
            .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                    "<info><typing_state>stop</typing_state></info>",
                    "info/typing+xml", null, tempUri);
        }
    }

    @Override
    public void onSipInfo(SipUri uri, String message) {
        Logger.debug("MessagesActivity: " + message);
        try
        {
            // 14 is the length of "<typing_state>", so the substring is the text between the tags.
            // A message without the tags makes substring throw, and the catch below logs it.
            String typingState = message.substring(message
                    .indexOf("<typing_state>") + 14,
                    message.indexOf("</typing_state>"));
            // Only INFO from the current address changes the title; INFO from any other address is
            // ignored.
            if ((uri.getAddress() != null) && (uri.getAddress().equals(contactAddress)))
            {
                if ("start".equals(typingState)) {

                    // A start state appends the localized typing suffix to title, and any other
                    // state restores the plain title.
                    titlePanelHelper.setTitle(title+" "+activityContext.getString(R.string.message_typing));
                        titlePanelHelper.showTyping();
                } else {
                    titlePanelHelper.setTitle(title);
                    titlePanelHelper.hideTyping();
                }
            }
        } catch (Exception e) {
            Logger.errorWithException("MessagesActivity: ", e);
        }
    }

    public PickNumberActivity createContactsAdapter() {
        return new PickNumberActivity(this);
    }

    @Override
    public MessagesListAdapter createAdapter() {
        return new MessageRowAdapter(this);
    }

    protected boolean isSavedContact() {
        // A stored contact with id -1 counts as unsaved, just like no contact at all.
        return thread != null && thread.getId() != -1L;
    }

    @Override
    protected int getMessageType() {
        // Fixed at 0 here. The messagesType field, read from the intent, is what getCachedUri and
        // the entry hint use.
        return 0;
    }

    @Override
    protected void refreshContacts() {
        // Commits any pending entry text, then reapplies the title and presence visibility.
        commitEnteredAddress();
        updateTitleAndPresence();
    }

    @Override
    protected String getRemoteAddress() {
        // Returns the login, not the address, so it may be null before a login is resolved.
        return contactName;
    }

    @Override
    protected String getTitleText() {
        // Shows the new-message string until a recipient is set.
        return ((hasContactAddress()) ? title : getString(R.string.menu_new_msg));
    }
    /*
     * Shows the thread actions popup below the title panel.
     */
    protected void showThreadActionsPopup() {


        LayoutInflater layoutInflator =
            (LayoutInflater) activityContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popUpView = layoutInflator.inflate(R.layout.messages_thread_actions_popup, null);

        // Full width and one bar tall.
        threadActionsPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));

        // isSavedContact decides whether the popup offers the info button or the add button.
        setupActionButtons(activityContext, threadActionsPopup, popUpView, isSavedContact());

        configurePopup(threadActionsPopup);

        threadActionsPopup.setTouchInterceptor(new ActivityTouchListener(this));
        Rect rc = new Rect();
        // The y position is the bottom of the title panel in screen coordinates, so the popup
        // opens directly below it at x 0.
        getTitlePanelLayout().getGlobalVisibleRect(rc);
        int yPos = rc.bottom;
        Logger.debug("Contacts: clicked at x,y: "+0+" , "+yPos);
        threadActionsPopup.showAtLocation(optionsButton, Gravity.NO_GRAVITY, 0, yPos);

    }

    final void  dismissThreadActionsPopup() {
        // Must only be called after showThreadActionsPopup has created the popup, since the field
        // starts out null.
        threadActionsPopup.dismiss();
    }

    private void setupActionButtons(Context context,PopupWindow popup,
            View popUpView, boolean addContact) {
        ImageView placeCall = (ImageView)popUpView.findViewById(R.id.messages_thread_actions_call);
        ImageView placeVideoCall = (ImageView)popUpView.findViewById(R.id.messages_thread_actions_video);
        ImageView modifyContact = (ImageView)popUpView.findViewById(R.id.messages_thread_actions_info);
        ImageView addContactView = (ImageView)popUpView.findViewById(R.id.messages_thread_actions_add);
        ImageView clearAction = (ImageView)popUpView.findViewById(R.id.messages_thread_actions_clear);


        placeCall.setOnClickListener(new CallClickListener(this));
        placeVideoCall.setOnClickListener(new VideoCallClickListener(this));
        clearAction.setOnClickListener(new ClearHistoryClickListener(this));

        // Exactly one of the info and add buttons is visible: the info button for saved contacts,
        // the add button otherwise.
        if (addContact)
        {
            addContactView.setVisibility(View.GONE);
            modifyContact.setVisibility(View.VISIBLE);
            modifyContact.setOnClickListener(new ContactInfoClickListener(this));
        } else
        {
            modifyContact.setVisibility(View.GONE);
            addContactView.setVisibility(View.VISIBLE);
            addContactView.setOnClickListener(new AddContactClickListener(this));

        }
    }

    final void  clearHistory() {

        try
        {
            // Takes the last adapter item. On an empty list the index is -1, and the resulting
            // exception is caught and logged.
            HistoryMessage message = ((MessageItem) getAdapter().getItem(getAdapter().getCount() - 1)).getMessage();
            // With an empty address nothing is removed; otherwise the last message is passed with
            // its kind to the message store.
            if (!StringUtils.isEmpty(contactAddress)) {
                VippieApplication.getMessageStore().removeMessage(message.getKind(), message);
            }
        } catch (Exception e) {
            Logger.errorWithException("MessagesActivity: error removing thread", e);
        }
        return;
    }


    void  addToContacts(String number) {

        // A null number does nothing.
        if (number != null) {

            ContactRecord contactRecord = new ContactRecord();
            boolean isSip = VippieNumbers.isSipAddress(number);
            // SIP addresses use number type 6 and keep the text as is. Other numbers use type 3
            // with a "+" prefix, so "48123" becomes "+48123".
            int numberType = isSip ? 6 : 3;
            ContactRecord.applyNameAndType(contactRecord,
                    (!isSip) ? "+" + number : number,
                            numberType);

            // The picker is stored in contactPicker and shown with request code 7, which
            // onActivityResult routes back to it.
            contactPicker = ContactPickerFactory.create(contactRecord);

            contactPicker
            .show(this, 7);
        }
    }


    protected void openContactInfo(
            ContactGroup contactGroup) {

        final Intent ci =
            new Intent(MessagesActivity.this, ContactInfoActivity.class);
        // ContactInfoActivity receives the contact id under EXTRA_CONTACT_ID.
        ci.putExtra("EXTRA_CONTACT_ID", contactGroup.getId());
        startActivity(ci);
        return;
    }




    private void commitEnteredAddress() {

        String address = contactManager.getEntryView().getText()
        .toString();
        // Blank or whitespace-only text is ignored, keeping the current recipient.
        if (address.trim().equals("")) {
            return;
        }
        enteredAddress = address;
        title = VippieApplication.getDisplayName(address);
        // contactAddress is normalized before resolveContactName runs. That method keeps an
        // existing login and only looks up the new address when no login is set.
        contactAddress = VippieNumbers.normalizeAddress(address);
        String login = resolveContactName();

        if (!StringUtils.isEmpty(login)) {
            contactName = login;
        }



        // Once the address is set, this looks up the stored contact, reloads messages and
        // refreshes the buttons.
        findThreadContact();
        loadMessages(true);
        updateButtons();
    }

    private void updateTitleAndPresence() {
        if (hasContactAddress()) {
            titlePanelHelper.setTitle(title);
            updatePresenceVisibility();
        } else {
            titlePanelHelper.setPresenceVisible(false);
        }
    }

    @Override
    protected void dismissAttachmentPopup() {
        super.dismissAttachmentPopup();
        // Also dismisses the thread actions popup when it exists and is showing.
        if ( threadActionsPopup != null && threadActionsPopup.isShowing())
        {
            threadActionsPopup.dismiss();
        }
    }

    private void updatePresenceVisibility() {


        // Presence is shown only for registry addresses whose login is not internal.
        if (VippieApplication.getSipManager().getVippieNumbers().isVippieContact(contactAddress) &&
               (!isInternalContact(contactName)) )
        {
            titlePanelHelper.setPresenceVisible(true);
        } else {
            titlePanelHelper.setPresenceVisible(false);
        }
    }

    /**
     * Ignores its argument and checks contactName: it returns true only for a non-null login that
     * begins with "int".
     */
    boolean isInternalContact(String address) {
        if (contactName != null)
        {
            if ( contactName.startsWith("int") ) {
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return false;
        }
    }


    private void findThreadContact() {

        if (contactAddress != null) {
            // Looks up the stored contact by the address without its SIP scheme. With a null
            // address, thread keeps its previous value.
            thread = VippieApplication.getContactStore().findContactByUri(
                    MessageAddressUtils.removeSipScheme(contactAddress),
                    true);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Message type passed in intent
        messagesType = intent.getIntExtra("MESSAGES_TYPE", getMessageType());

        // Address from intent, this will be used as fast check
        // if this activity was restored for new thread
        String intentAddress = intent.getStringExtra("EXTRA_ADDRESS");
        // Local contact name passed through intent
        String intentName = intent.getStringExtra("EXTRA_LOGIN");


        boolean handleAttachment = false;
        // Update contact entry hint
        switch (messagesType) {
        case 0:
            contactManager.setHint(R.string.contacts_enter_sip_uri_hint);
            contactManager.setInputMode(1);
            break;
        case 1:
            contactManager.setHint(R.string.contacts_enter_jid_uri_hint);
            contactManager.setInputMode(2);
            break;
        }

        // With neither extra present, the address comes from the scheme-specific part of the
        // intent data, so "tel:12345" gives "12345".
        if (intentAddress == null && intentName == null) {
            intentAddress = getIntentDataAddress(intent);
            if (intentAddress != null)
            {
                // enteredAddress keeps the raw text while intentAddress is normalized and its
                // login looked up. handleAttachment marks the address as already normalized and
                // enables attachment handling.
                enteredAddress = intentAddress;
                intentAddress = VippieNumbers.normalizeAddress(intentAddress);
                intentName = VippieApplication.getSipManager().getVippieNumbers()
                            .getLoginFor(intentAddress);

                handleAttachment = true;
            }

        }

        if (intentAddress == null) {

            // With no address, the recipient state is cleared so the entry can take a new
            // recipient.
            enteredAddress = "";
            contactAddress = null;
            title = null;

            updateButtons();
        } else if(!intentAddress.equals(contactAddress)) {


            // Reached only when the address differs from the current one, so an intent for the
            // thread already open does not reload messages or reprocess attachments.
            Logger.debug("MessagesActivity: Loading messages for addres: " + intentAddress);
            // Addresses from intent data were normalized above. Addresses from extras are
            // normalized here and kept raw in enteredAddress.
            if (handleAttachment) {
                contactAddress = intentAddress;
            } else {
                contactAddress = VippieNumbers.normalizeAddress(intentAddress);
                enteredAddress = intentAddress;
            }

            // The display name comes from intentAddress, which is normalized in the data case and
            // raw in the extra case.
            title = VippieApplication.getDisplayName(intentAddress);

            updateButtons();

            findThreadContact();

            loadMessages(true);

            handleSharedAttachment(intent);

            handleIntentAttachment(intent);
        }

        Logger.info(String.format(
                "MessagesActivity address: %s type: %d", contactAddress,
                messagesType));

        // contactName is replaced on every intent, with null when there is neither a login extra
        // nor a login found by lookup.
        if (intentName == null)
        {
            contactName = null;
        } else
        {
            contactName = intentName;
        }



        // super.onNewIntent runs last, after all recipient state has been set.
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if( resultCode == RESULT_OK )
        {
            // Only successful results with request code 7 reach the picker; other requests are
            // left to the base class.
            if( requestCode == 7 )
            {
                if (contactPicker != null) {
                    contactPicker.handleResult( this, resultCode,  data );
                }
            }
        }
    }

    private String getIntentDataAddress(Intent intent) {

        String remoteAddress = null;
        android.net.Uri androidUri = intent.getData();

        // Returns null when the intent has no data URI.
        if (androidUri != null) {
            remoteAddress = androidUri.getSchemeSpecificPart();
            Logger.debug("MessagesActivity handleSendSmsIntent number: "
                    + remoteAddress);
        }
        return remoteAddress;
    }

    /**
     * Reads the status for the contact's JID from the XMPP contact source and posts it as the
     * status icon.
     */
    private void updateXmppPresence(XmppUri xmppUri) {
        // Get contact jid
        final String contactJid = xmppUri.getUserId();

        // Update the status icon from the roster entry of the contact
        setPresenceStatus(VippieApplication.getXmppService().getContactSource().getPresenceFor(contactJid).getStatus());
    }

    final void updatePresence() {
        Logger.debug("MessagesActivity update presence called");
        Uri uri = getCachedUri();

        if (uri != null) {
            // XMPP addresses get their roster status. Separately, any address found in the SIP
            // registry gets a SIP presence query, so both can run for one address.
            if ("xmpp".equals(uri.getProtocol())) {
                // Update contact presence status
                updateXmppPresence((XmppUri) uri);
            }

            // If there's valid sip contact
            if (contactAddress != null
                    && VippieApplication.getSipManager().getVippieNumbers().isVippieContact(contactAddress)) {
                querySipPresence(contactAddress);
            }
        }
    }

    private Uri getCachedUri() {
        // The URI is parsed again whenever the address has changed since it was cached.
        if (cachedUri == null || !StringUtils.equals(contactAddress, cachedUriAddress)) {
            cachedUriAddress = contactAddress;
            switch (messagesType) {
            case 1:
                cachedUri = XmppUri.parse(contactAddress);
                break;
            default:
                cachedUri = SipUri.parse(contactAddress);
            }
        }
        return cachedUri;
    }

    private Uri cachedUri;
    private String cachedUriAddress;

    private void querySipPresence(final String number) {
        Logger.info("MessagesActivity :setSipPresence of " + number);
        SipClient sipClient = VippieApplication.getSipManager().getChatManager();
        VippieNumbers manager = VippieApplication.getSipManager().getVippieNumbers();

        // Use sip uri not full address
        if (number != null)
        {
            // This local contactName shadows the field. The query uses the registry login for the
            // number and the server resolved for that login.
            String contactName = manager.getLoginFor(number);
            SipUri requestUri = SipUri.create(
                    contactName, SipServersManager.resolveServer(contactName),
                    "", "");

            if (requestUri != null) {
                // The status is read from the chat client, and both the status icon and the note
                // are then posted as handler messages.
                final PresenceStatus presenceStatus = sipClient
                .getPresence(requestUri);
                Logger.debug("Regualr Contact entry: sipuri: "
                        + requestUri.toString() + "presence status: "
                        + presenceStatus.getStatusName());

                // Use ui handler for the status icon
                setPresenceStatus(presenceStatus.getStatus());
                // Update note
                setPresenceNote(presenceStatus.getNote());
            }
        }
    }

    private void setPresenceStatus(int status) {
        // Update status icon
        Message message = handler.obtainMessage(3, status, 0);
        handler.sendMessage(message);
    }

    private void setPresenceNote(String note) {
        // Update note
        Message message = handler.obtainMessage(4, note);
        handler.sendMessage(message);
    }

    @Override
    public String getCallDisplayName() {
        // Returns the address as the user typed it.
        return enteredAddress;
    }

    @Override
    protected void onMessagesReady()
    {
        // A null list counts as empty: the empty-list text shows and the list is hidden.
        if (messages != null && messages.size() > 0) {
            showMessageText((String)null);
            setListVisibility(View.VISIBLE);
        } else {
            showMessageResource(R.string.messages_empty_list);
            setListVisibility(View.GONE);
        }
    }

}
