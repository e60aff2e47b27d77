/*
 * Runs a chat screen. It sends text, media and location messages through a MessageDispatcher to a
 * transport that subclasses supply, and shows the conversation history in a list. onCreate builds
 * the adapter, handler, dispatcher and message store before the views, because initViews attaches
 * that adapter to the list. onResume registers the SIP and store listeners, and onPause removes
 * them. Each reload goes through tryStartLoad, where the loading and reloadPending flags merge
 * overlapping requests into at most one follow-up load. Attachments are picked through request
 * codes: camera photos, gallery images and shared images all pass through the crop screen before
 * being sent.
 */
package com.dalromex.five7.messages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.dalromex.five7.BaseListActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.PickerActivityBase;
import com.dalromex.five7.features.attachment.AttachmentCallback;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AudioRecordActivity;
import com.dalromex.five7.features.geolocation.GeoLocationUtils;
import com.dalromex.five7.features.geolocation.MapActivity;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.d.MessageViewHolder;
import com.dalromex.five7.messages.c.MediaMessage;
import com.dalromex.five7.messages.c.MessageType;
import com.dalromex.five7.messages.c.BaseMessage;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.messages.widget.EmotIconPickedListener;
import com.dalromex.five7.messages.widget.HorizontalEmotIconsPicker;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.dalromex.five7.sip.SipMessageListener;
import com.dalromex.five7.util.DeviceInfo;
import com.dalromex.five7.util.NotificationHelper;
import com.dalromex.five7.util.ShareActionHelper;
import com.dalromex.five7.util.StringUtils;
import com.dalromex.five7.util.ThemeHelper;
import com.dalromex.five7.widget.DefocusableEditText;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.history.MessageRepositoryListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/** Base class for messages activity, both XMPP and SIP type */
public abstract class BaseMessageActivity extends BaseListActivity implements View.OnClickListener, AttachmentCallback,
        OnSendStatusListener, EmotIconPickedListener, SipMessageListener, MessageRepositoryListener {

    /**
     * Source image for the crop screen, set by the camera, gallery and share paths just before
     * openCropActivity reads it; being static, it is shared by every instance of this activity and
     * survives the instance that set it.
     */
    private static Uri attachmentUri;
    /**
     * Set in onResume and cleared in onPause, so isScreenResumed reports whether some instance of
     * this screen is currently in the foreground.
     */
    private static boolean resumed;

    protected EditText messageEdit;

    protected PickerActivityBase contactManager;
    private ImageView titleBackButton;

    protected ImageButton sendButton;
    protected ImageButton addAttachmentButton;

    protected ImageButton optionsButton;

    /**
     * Receives the scroll events forwarded by the image loader's pause listener; onDestroy
     * detaches the list listener and drops this reference.
     */
    private ScrollStateListener scrollListener = new ScrollStateListener(this);

    private ListView listView;
    private MessagesListAdapter adapter;
    protected PopupWindow attachmentPopup;

    /**
     * Last typing state reported to setTypingIndicator; updateTypingState compares against it so
     * only transitions are reported.
     */
    protected boolean typing;
    protected MessageRepository messageController;
    /**
     * Raw list filled outside this class; markMessagesRead iterates it as HistoryMessage, so any
     * other element type fails the cast.
     */
    protected List messages;

    protected Handler handler;
    protected MessageDispatcher messageSender;
    /**
     * Holds the message chosen for resend; onRecordingStopped reads it back to mark that message
     * sent.
     */
    private final ResendMessageResolver pendingMessageHolder = new ResendMessageResolver(this);
    /**
     * Turns the chat address into a load request; loadMessages is its only caller here.
     */
    private final SipAddressResolver loadAddressResolver = new SipAddressResolver(this);

    /**
     * Output file requested from the video camera; set only on the Nexus path of openVideoPicker,
     * and read back for request code 5 only when non-null.
     */
    private Uri cameraVideoUri;
    /**
     * Destination handed to the crop screen as its output; regenerated on every openCropActivity
     * call.
     */
    private Uri cropOutputUri;

    private HorizontalEmotIconsPicker emotIconsPicker;
    private ImageButton emotToggleButton;

    private FrameLayout messageView;
    private TextView messageText;
    private ImageView messageIcon;

    /**
     * sendButtonState watches the message edit and is refreshed by updateButtons; addButtonState
     * wraps the attachment button.
     */
    protected SendButtonEnabler sendButtonState;
    protected SendButtonEnabler addButtonState;

    protected String contactAddress;

    /**
     * Read from the EXTRA_ATTACHMENT flag; when true, the audio and video buttons of the
     * attachment popup get AttachNotAllowedListener instead of their recorders.
     */
    private boolean hasAttachmentExtra;

    /**
     * While false, notifyListChanged(false) only records pendingUpdate; setUpdatesEnabled(true)
     * then performs the deferred refresh.
     */
    private boolean updatesEnabled;
    private boolean pendingUpdate;

    View messagesLayout;
    protected RelativeLayout bottomBar;

    protected Context activityContext;
    protected MessagesHeaderHolder titlePanelHelper;

    private boolean waitingForCrop = false;

    private RelativeLayout titlePanelLayout;
    private ShareActionHelper attachmentHelper;

    /**
     * loading is true from tryStartLoad until onLoadFinished; reloadPending marks that another
     * load was requested in between. Both are guarded by the activity's monitor.
     */
    private boolean loading;
    private boolean reloadPending;

    protected abstract SipUri getRecipientUri();

    protected abstract String getRemoteAddress();

    protected abstract void onMessagesReady();

    protected abstract void setTypingIndicator(boolean composing);

    protected abstract String getTitleText();

    /**
     * The code treats 0 as a SIP chat (sip scheme, resend allowed) and 1 as an XMPP chat (xmpp
     * scheme).
     */
    protected abstract int getMessageType();

    public abstract MessageTransport getMessageTransport();

    public abstract String getCallDisplayName();

    public abstract PickerActivityBase createContactManager();

    public abstract MessagesListAdapter createAdapter();

    protected abstract void refreshContacts();

    /**
     * The static put helpers write the extras this screen reads. EXTRA_FROM_PUSH is checked in
     * onNewIntent and EXTRA_ATTACHMENT in handleIntentAttachment.
     */
    public static void putAddressExtra(Intent intent, String address) {
        intent.putExtra("EXTRA_ADDRESS", address);
    }

    public static void putTypeExtra(Intent intent, int type) {
        intent.putExtra("MESSAGES_TYPE", type);
    }

    public static void putLoginExtra(Intent intent, String login) {
        intent.putExtra("EXTRA_LOGIN", login);
    }

    public static void putAttachmentExtra(Intent intent) {
        intent.putExtra("EXTRA_ATTACHMENT", true);
    }

    public static void putFromPushExtra(Intent intent, boolean value) {
        intent.putExtra("EXTRA_FROM_PUSH", value);
    }

    /**
     * Runs on the handler's thread; a Message whose obj is null or not a HistoryMessage is ignored only
     * in the null case, any other type fails the cast.
     */
    void addMessageToAdapter(Message message) {
        HistoryMessage historyMessage = (HistoryMessage) message.obj;
        if (historyMessage != null) {
            // The adapter first merges the changed message into its items, then the list is
            // redrawn.
            getAdapter().updateItem(historyMessage);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The order matters: initComponents must create the adapter before initViews hands it to the
     * list, and restoreState touches views that initViews has just found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        activityContext = this;
        ThemeHelper.applyTheme(this);
        initComponents();
        initViews();
        // The launch intent is passed through onNewIntent, so the push flag is handled on the
        // first start as well as on later deliveries.
        onNewIntent(getIntent());
        restoreState(savedInstanceState);
    }

    protected void initComponents() {
        adapter = createAdapter();
        handler = new MessagesHandler(this);
        messageSender = new MessageDispatcher();
        messageSender.setListener(this);
        updatesEnabled = true;
        messageController = VippieApplication.getMessageStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entering the chat clears the message notification, so it does not linger while the
        // conversation is visible.
        NotificationHelper.clearMessageNotification(getApplicationContext());
        // These registrations are undone in onPause, so SIP and store callbacks arrive only while
        // the screen is in the foreground.
        VippieApplication.getSipManager().addListener(this);
        messageController.addListener(this);
        resumed = true;
        // Without a contact address there is nothing to load, but the buttons and title are still
        // refreshed.
        if (hasContactAddress()) {
            tryStartLoad();
        }
        updateButtons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("EXTRA_FROM_PUSH", false)) {
            VippieApplication.onOpenedFromPush();
        }
    }

    /**
     * The hardware call key is consumed and does nothing on this screen; every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Menu item ids are 0 call, 1 resend, 2 delete and 4 copy; onMenuItemSelected dispatches on
     * the same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Menu info of any other type cannot identify a list row, so the failure is logged and
            // no menu is built.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Logger.logException(e);
            return;
        }

        MessageItem item = (MessageItem) getAdapter().getItem(info.position);
        HistoryMessage message = item.getMessage();

        menu.setHeaderTitle("Name");

        // Calling is offered only for message kinds 0 and 2.
        if (message.getKind() == 0
                || message.getKind() == 2) {
            menu.add(0, 0, 0, R.string.menu_call);
        }

        // Delivery status -1 gates both resend and copy; resend additionally requires an outgoing
        // message in a chat of type 0.
        if (message.getDeliveryStatus() == -1) {
            if (message.isOutgoing() &&
                    getMessageType() == 0) {
                // resend message is available only for SIP messages
                menu.add(0, 1, 0, R.string.menu_resend);
            }
            menu.add(0, 4, 0, R.string.menu_copy_to_clipboard);
        }
        // Delete is offered for every message.
        menu.add(0, 2, 0, R.string.menu_delete);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Menu items without adapter info do not come from the list's context menu, so they go to
        // the default handling.
        if (info == null) {
            result = super.onMenuItemSelected(featureId, item);
        } else {
            // The position from the menu info indexes the adapter directly, which assumes the list
            // has no header rows before the messages.
            MessageItem messageItem = (MessageItem) getAdapter().getItem(info.position);
            HistoryMessage msg = messageItem.getMessage();
            switch (item.getItemId()) {
                case 0:
                    Logger.debug("MessagesActivity: ContextMenu: Call");
                    callContact(msg);
                    result = true;
                    break;
                case 1:
                    Logger.debug("MessagesActivity: ContextMenu: Resend");
                    resendMessage(msg);
                    result = true;
                    break;
                case 2:
                    Logger.debug("MessagesActivity: ContextMenu: Delete");
                    deleteMessage(msg);
                    result = true;
                    break;
                case 4:
                    Logger.debug("MessagesActivity: ContextMenu: Delete");
                    copyMessageText(msg);
                    result = true;
                    break;
                default:
                    result = super.onMenuItemSelected(featureId, item);
            }
        }
        return result;
    }

    protected boolean hasContactAddress() {
        // Both null and the empty string count as "no address".
        return contactAddress != null && contactAddress.length() > 0;
    }

    protected MessagesListAdapter getAdapter() {
        return adapter;
    }

    private void copyMessageText(HistoryMessage message) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Stored bodies keep tildes escaped, so they are unescaped before being copied; this uses
        // the older text ClipboardManager API.
        cm.setText(TildeEscaper.unescapeTildes(message.getBody()));
    }

    @Override
    protected void onPause() {
        // Listeners are removed before super.onPause so that no SIP or store callback lands on a
        // paused screen.
        VippieApplication.getSipManager().removeListener(this);
        messageController.removeListener(this);
        super.onPause();
        // The flag is cleared only after super.onPause has run, and the current chat id is dropped
        // from the notification helper.
        resumed = false;
        NotificationHelper.clearCurrentChatId();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("MessagesActivity: onDestroy");
        // A popup still showing at destroy time would leak its window, so it is dismissed first.
        dismissAttachmentPopup();
        // Detaching the scroll listener and dropping its reference releases the image-loader
        // wrapper, which points back to this activity.
        getListView().setOnScrollListener(null);
        scrollListener = null;
        VippieApplication.getSipManager().getAttachmentManager().removeListener(this);
        super.onDestroy();
        // The image loader's memory cache is cleared once the screen is gone, freeing the bitmaps
        // of this conversation.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    protected void dismissAttachmentPopup() {
        if (attachmentPopup != null && attachmentPopup.isShowing()) {
            attachmentPopup.dismiss();
        }
    }

    public static boolean isScreenResumed() {
        return resumed;
    }

    protected int getLayoutId() {
        return R.layout.messages;
    }

    /**
     * The views are looked up in this order, then click, touch, focus and layout listeners are
     * attached. The attachment-manager listener added here is removed in onDestroy.
     */
    protected void initViews() {
        messagesLayout = findViewById(R.id.messages_layout);
        bottomBar = (RelativeLayout) findViewById(R.id.messages_bottom_bar);
        titlePanelHelper = new MessagesHeaderHolder(
                findViewById(R.id.activity_title_panel_messages), activityContext);
        messageEdit = (DefocusableEditText) findViewById(R.id.edt_message_content);
        sendButton = (ImageButton) findViewById(R.id.btn_message_send);
        sendButton.setOnClickListener(this);
        addAttachmentButton = (ImageButton) findViewById(R.id.btn_message_add_att);
        addAttachmentButton.setOnClickListener(this);
        optionsButton = (ImageButton) findViewById(R.id.activity_title_messages_options);
        optionsButton.setOnClickListener(this);
        emotToggleButton = (ImageButton) findViewById(R.id.btn_message_toggle_emot_icons_picker);
        listView = (ListView) findViewById(android.R.id.list);
        // The adapter must already exist here; initComponents creates it.
        listView.setAdapter(getAdapter());
        emotToggleButton.setOnClickListener(this);
        emotToggleButton.setVisibility(View.VISIBLE);

        messageText = (TextView) findViewById(R.id.messages_message);
        messageIcon = (ImageView) findViewById(R.id.messages_message_icon);
        messageIcon.setOnClickListener(this);
        messageView = (FrameLayout) findViewById(R.id.messages_message_view);

        emotIconsPicker = (HorizontalEmotIconsPicker) findViewById(R.id.emot_icons_picker);
        emotIconsPicker.setEmotIconPickedListener(this);

        emotToggleButton = (ImageButton) findViewById(R.id.btn_message_toggle_emot_icons_picker);
        emotToggleButton.setOnClickListener(this);
        emotToggleButton.setVisibility(View.VISIBLE);
        // The picker starts hidden, so the toggle initially shows the "on" icon.
        updateEmotToggleIcon(false);

        bottomBar = (RelativeLayout) findViewById(R.id.main_panel);

        titlePanelLayout = (RelativeLayout) findViewById(R.id.activity_title_panel_messages);
        titleBackButton = (ImageView) findViewById(R.id.title_back_btn);
        // The title back arrow finishes the activity.
        titleBackButton.setOnClickListener(new FinishOnClickListener(this));

        sendButtonState = new SendButtonEnabler(sendButton);
        // Only the send button follows the text field; the attachment button's enabler is created
        // but not bound to the field.
        sendButtonState.watch(messageEdit);
        addButtonState = new SendButtonEnabler(addAttachmentButton);
        contactManager = createContactManager();
        VippieApplication.getSipManager().getAttachmentManager().addListener(this);
        // A long press on a list row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        attachScrollListener();
        setupFocusListener();
        setupEditorActionListener();
        setupTouchListeners();
        addLayoutListener();
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            // When neither SIP nor XMPP is connected, nothing is sent and the typed text stays in
            // the field.
            if (canSendMessage()) {
                String message = getMessageText();
                sendTextMessage(message);
                // The input is cleared only after the send call has returned.
                clearMessageInput();
            }
        } else if (view == addAttachmentButton) {
            showAttachmentPopup(activityContext, addAttachmentButton);
        } else if (view == emotToggleButton) {
            setEmotPickerVisible(!isEmotPickerVisible());
        } else if (view == messageIcon) {
            messageEdit.requestFocus();
            messageEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            messageEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    private void setupTouchListeners() {
        // Each view gets its own listener instance, because getTouchListener creates a new one per
        // call.
        getListView().setOnTouchListener(getTouchListener());
        titlePanelLayout.setOnTouchListener(getTouchListener());
        optionsButton.setOnTouchListener(getTouchListener());
    }

    private void clearMessageInput() {
        messageEdit.setText("");
    }

    protected View.OnTouchListener getTouchListener() {
        return new TouchHideKeyboardListener(this);
    }

    @Override
    public void onBackPressed() {
        // if should hide emoticons pick control, then only hide the picker
        // otherwise, back pressed
        if (isEmotPickerVisible()) {
            setEmotPickerVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTypeChanged(int type) {
        // A change of type reloads the conversation; the load is skipped, and queued instead,
        // while another load is running.
        tryStartLoad();
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        // Only a resend reports here, with whether the engine took it.
        onRecordingStopped(enabled);
    }

    @Override
    public void onAttachmentReady(int status) {
        // A finished attachment changes the history, so the list is reloaded.
        tryStartLoad();
    }

    @Override
    public void onMessageChanged(HistoryMessage message) {
        // Store callbacks may arrive off the main thread, so the change is posted as a what=1
        // message to the handler created in initComponents rather than applied here.
        Message msg = handler.obtainMessage(1, message);
        handler.sendMessage(msg);
    }

    protected void updateButtons() {
        // The send button is re-evaluated and the title text is refreshed from the subclass.
        sendButtonState.updateEnabled();
        titlePanelHelper.setTitle(getTitleText());
    }

    private void attachScrollListener() {
        // The Universal Image Loader wrapper pauses image loading during scroll and fling (both
        // true) and passes every scroll event on to scrollListener.
        getListView().setOnScrollListener(
                new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true, scrollListener));
    }

    protected void handleSharedAttachment(Intent intent) {
        Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (sharedUri != null) {
            attachmentUri = Uri.parse(addProtocolPrefix(getAttachmentPath(sharedUri)));
            // Without a file path the crop reads the shared item itself; the share intent carries
            // it only as its stream extra.
            if (StringUtils.isBlank(attachmentUri.getPath())) {
                attachmentUri = sharedUri;
            }
            Logger.debug("Messages attachment path: " + attachmentUri.getPath());
            openCropActivity();
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The picker is reopened only if it was saved as visible; the draft text is restored
            // only when it is not blank.
            if (savedInstanceState.getBoolean("saved_emot_state", false)) {
                setEmotPickerVisible(true);
            }
            String savedValue = savedInstanceState.getString("saved_msg");
            if (!StringUtils.isBlank(savedValue)) {
                messageEdit.setText(savedValue);
            }
        }
    }

    private void addLayoutListener() {
        // KeyboardLayoutListener is notified on every layout pass of the messages layout.
        messagesLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));
    }

    /**
     * Each call inflates a new popup and replaces attachmentPopup. It spans the full width at the
     * bars_height dimension and is placed at x 0, with its top at the bottom of the title panel's
     * visible rectangle. For example, a title panel ending at 120 px puts the popup's top at y
     * 120.
     */
    protected void showAttachmentPopup(final Context context, ImageView anchor) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.messages_attachment_popup, null);
        attachmentPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));
        setupAttachmentButtons(context, attachmentPopup, popupView);
        configurePopup(attachmentPopup);
        attachmentPopup.setTouchInterceptor(new OutsideTouchListener(this));
        attachmentPopup.setOnDismissListener(getDismissListener());
        Rect visibleTitleMenuBounds = new Rect();
        titlePanelLayout.getGlobalVisibleRect(visibleTitleMenuBounds);
        int y = visibleTitleMenuBounds.bottom;
        Logger.debug("Contacts: clicked at x,y: 0 , " + y);
        attachmentPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
    }

    protected void hideAttachmentPopup() {
        // Assumes showAttachmentPopup has already run; before that, attachmentPopup is null.
        attachmentPopup.dismiss();
    }

    protected void handleIntentAttachment(Intent intent) {
        if (intent != null) {
            // The flag is stored in a field because setupAttachmentButtons reads it later, each
            // time the popup is built.
            hasAttachmentExtra = intent.getBooleanExtra("EXTRA_ATTACHMENT", false);
            if (hasAttachmentExtra) {
                scheduleAttachmentHandling();
            }
        }
    }

    private void scheduleAttachmentHandling() {
        // Posting to the layout defers attachment handling until after the current layout pass,
        // when the views have positions.
        messagesLayout.post(new DelayedClickRunnable(this));
    }

    private void setupAttachmentButtons(final Context context, final PopupWindow popup, View popUpView) {
        ImageView galleryButton = (ImageView) popUpView
                .findViewById(R.id.messages_attachment_gallery);
        ImageView audioButton = (ImageView) popUpView
                .findViewById(R.id.messages_attachment_record_audio);
        ImageView photoButton = (ImageView) popUpView.findViewById(R.id.messages_attachment_photo);
        ImageView videoButton = (ImageView) popUpView
                .findViewById(R.id.messages_attachment_record_video);

        ImageButton locationButton = (ImageButton) popUpView
                .findViewById(R.id.messages_attachment_send_locations);
        View locationSpacer = popUpView.findViewById(R.id.messages_attachment_send_locations_spacer);
        // The location button and its spacer are always shown together.
        setButtonVisibility(locationButton, locationSpacer, View.VISIBLE);
        locationButton.setOnClickListener(new LocationAttachClickListener(this));
        galleryButton.setOnClickListener(new GalleryAttachClickListener(this));

        // When the screen was opened with an attachment extra, audio and video are replaced with a
        // listener that refuses them; gallery, photo and location stay enabled.
        if (!hasAttachmentExtra) {
            audioButton.setOnClickListener(new AudioAttachClickListener(this));
            videoButton.setOnClickListener(new VideoAttachClickListener(this));
        } else {
            AttachNotAllowedListener listener = new AttachNotAllowedListener(this);
            audioButton.setOnClickListener(listener);
            videoButton.setOnClickListener(listener);
        }

        photoButton.setOnClickListener(new AttachPhotoListener(this));
    }

    private void setButtonVisibility(ImageButton button, View spacer, int visible) {
        button.setVisibility(visible);
        spacer.setVisibility(visible);
    }

    protected void configurePopup(PopupWindow popup) {
        // The popup is focusable and touchable, and outside touches are enabled. On older platform
        // versions a non-null background drawable is also needed for outside touches and back to
        // dismiss a PopupWindow.
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(R.style.attachments_animation);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
    }

    protected PopupWindow.OnDismissListener getDismissListener() {
        return new PopupDismissListener(this);
    }

    void setEmotPickerVisible(boolean visible) {
        emotIconsPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateEmotToggleIcon(visible);
    }

    private void updateEmotToggleIcon(boolean visible) {
        int iconResId;
        // The toggle shows the opposite action: the "off" icon while the picker is open.
        if (visible) {
            iconResId = R.drawable.ic_emot_picker_off;
        } else {
            iconResId = R.drawable.ic_emot_picker_on;
        }
        emotToggleButton.setImageResource(iconResId);
    }

    protected void showMessageResource(int resourceId) {
        // Resource id 0 means hide the message area and clear its text.
        if (resourceId == 0) {
            setMessageViewVisible(false);
            messageText.setVisibility(View.GONE);
        } else {
            setMessageViewVisible(true);
            messageText.setVisibility(View.VISIBLE);
        }
        // getText keeps any styling in the string resource.
        messageText.setText(resourceId == 0 ? "" : getText(resourceId));
    }

    protected void showMessageText(String text) {
        // Null hides both the message area and its text; any other string, including an empty one,
        // shows them.
        if (text == null) {
            setMessageViewVisible(false);
            messageText.setVisibility(View.GONE);
        } else {
            setMessageViewVisible(true);
            messageText.setVisibility(View.VISIBLE);
        }
        messageText.setText(text);
    }

    protected void setMessageViewVisible(boolean visible) {
        if (visible) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    protected void setListVisibility(int visibility) {
        getListView().setVisibility(visibility);
    }

    /**
     * Check if given attachment is visible on screen and show its progress
     * appropriately.
     * 
     * @param position attachment position in list
     * @param progressVal progress value
     */
    void showAttachmentProgress(int position, int progressVal) {
        int firstVisiblePos = getListView().getFirstVisiblePosition();
        int lastVisiblePos = getListView().getLastVisiblePosition();
        Logger.debug(String.format("first visible pos %d,  last %d, index %d, progressVal: %d",
                firstVisiblePos, lastVisiblePos, position, progressVal));
        // Only rows inside the visible range have child views. For example, with first 10 and last
        // 15, position 12 maps to child index 2, while position 20 is skipped.
        if (firstVisiblePos <= position && lastVisiblePos >= position) {
            Logger.debug("zzz w zakresie!");
            // An unknown progress value cannot be drawn as a bar, so the whole list is redrawn
            // instead.
            if (progressVal == AttachmentInfo.progressUnknown.intValue()) {
                adapter.notifyDataSetChanged();
            } else {
                View view = getListView().getChildAt(position - firstVisiblePos);
                // The row's tag is expected to hold a MessageViewHolder; its progress bar is shown
                // and set directly, without redrawing the list.
                MessageViewHolder holder = (MessageViewHolder) view.getTag();
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progressVal);
            }
        } else {
            Logger.debug("zzz poza zakresem");
        }
    }

    @Override
    public void onEmotIconPicked(Emoticon emot) {
        Logger.verbose("MessagesActivity onEmotIconPicked: " + emot);
        // The emoticon text plus a space replaces the current selection, or is inserted at the
        // cursor when the selection is empty. min and max handle selections made backwards: start
        // 5 and end 2 replace the range 2 to 5.
        int selStart = messageEdit.getSelectionStart();
        int selEnd = messageEdit.getSelectionEnd();
        String emotString = emot.getText() + " ";
        messageEdit.getText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd),
                emotString, 0, emotString.length());
    }

    boolean isEmotPickerVisible() {
        return emotIconsPicker.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup's position was computed from the old layout, so it is closed before the
        // configuration changes.
        if (attachmentPopup != null) {
            attachmentPopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, and super is not called for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Code 0 comes from the audio recorder, which returns the saved file in the
                    // "path" extra.
                    String path = data.getStringExtra("path");
                    Logger.debug("Message activity result code: " + requestCode + "data: " + path);
                    sendAttachmentMessage(path, MessageType.AUDIO_MESSAGE);
                    break;
                case 5:
                    String attachmentPath;
                    // On Nexus devices the camera wrote to cameraVideoUri; elsewhere the returned
                    // content URI is resolved to a file path.
                    if (DeviceInfo.isNexusDevice() && cameraVideoUri != null) {
                        attachmentPath = cameraVideoUri.getPath();
                    } else {
                        attachmentPath = getAttachmentPath(data.getData());
                    }

                    Logger.debug("BaseMessage activity result code: " + requestCode + "data: "
                            + attachmentPath);
                    if (!StringUtils.isBlank(attachmentPath)) {
                        sendAttachmentMessage(attachmentPath, MessageType.VIDEO_MESSAGE);
                    } else {
                        showToast("Error getting attachment path");
                    }
                    break;
                // Code 2 is the camera photo, written to attachmentUri by takePhoto, which now
                // goes to the crop screen.
                case 2:
                    openCropActivity();
                    break;
                case 3: {
                    Uri selectedImageUri = data.getData();
                    String attachmentPathUri = selectedImageUri.toString();
                    // Gallery results from these two providers are kept as content URIs. Any other
                    // result is resolved to a file path, and a blank path shows an error and stops
                    // there.
                    if (!attachmentPathUri.startsWith(
                            "content://com.android.providers.media.documents") &&
                            !attachmentPathUri.startsWith("content://com.google.android.apps.photos.content")) {
                        String attachmentRealPath = getAttachmentPath(selectedImageUri);
                        if (StringUtils.isBlank(attachmentRealPath)) {
                            showWrongImageError();
                            break;
                        }
                        attachmentPathUri = addProtocolPrefix(attachmentRealPath);
                    }
                    attachmentUri = Uri.parse(attachmentPathUri);
                    // If the parsed URI prints as blank, the raw returned URI is used instead.
                    if (StringUtils.isBlank(attachmentUri.toString())) {
                        attachmentUri = data.getData();
                    }
                    Logger.debug("Messages attachment path: " + attachmentUri.getPath());
                    openCropActivity();
                    break;
                }
                case 6: {
                    Uri cropUri = data.getData();
                    // waitingForCrop is false at creation, and while it stays false every crop
                    // result is sent as an image from its returned URI.
                    if (waitingForCrop && !VippieApplication.getSipManager().isRegistered()) {
                        processAttachmentIntent(data);
                    } else {
                        onCameraCropResult(cropUri);
                    }
                }
                    break;
                case 8: {
                    // Code 8 is the map picker: its markers and zoom are built into a JSON array,
                    // encoded and sent as a location message.
                    Bundle bundle = data.getExtras();
                    List geoMarkers = (List) bundle.get("intent_markers");
                    float zoom = bundle.getFloat("intent_zoom");
                    sendLocation(GeoLocationUtils.buildLocationArray(geoMarkers, zoom));
                }
                    break;
                default:
                    // Any other code is offered to the contact manager; if it handles the result,
                    // contacts are refreshed and super is skipped.
                    if (contactManager.handleResult(requestCode, resultCode, data)) {
                        refreshContacts();
                        return;
                    }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSipInfo(SipUri sipUri, String info) {
    }

    private void processAttachmentIntent(Intent data) {
        // A null intent is ignored; otherwise the share helper hands the image to an
        // ImageAttachmentSender.
        if (data != null) {
            attachmentHelper = new ShareActionHelper(this, new ImageAttachmentSender(this, data));
            attachmentHelper.handleShareIntent(data);
        }
    }

    private String addProtocolPrefix(String attachmentPath) {
        if (!attachmentPath.startsWith("file://")) {
            attachmentPath = "file://" + attachmentPath;
        }
        return attachmentPath;
    }

    protected void onCameraCropResult(Uri uri) {
        Logger.debug("ChatMessageActivity: On crop from camera result");
        // The cropped file's path is sent as an image message.
        sendAttachmentMessage(uri.getPath(), MessageType.IMAGE_MESSAGE);
    }

    protected void loadMessages(boolean showLoadingIndicator) {
        // getRemoteAddress wins when it is not blank; otherwise contactAddress is used with its
        // scheme added. With neither available, no load is requested.
        if (!StringUtils.isBlank(getRemoteAddress())) {
            loadAddressResolver.resolve(getRemoteAddress(), showLoadingIndicator);
        } else if (contactAddress != null) {
            String address = buildSipAddress(contactAddress);
            loadAddressResolver.resolve(address, showLoadingIndicator);
        }

    }

    String buildSipAddress(String recipient) {
        // Type 0 gets the sip scheme and type 1 the xmpp scheme, through MessageAddressUtils;
        // other types return the recipient unchanged.
        switch (getMessageType()) {
            case 0: {
                recipient = MessageAddressUtils.addScheme("sip", recipient);
                break;
            }
            case 1:
                recipient = MessageAddressUtils.addScheme("xmpp", recipient);
                break;
        }
        return recipient;
    }

    private void resendMessage(HistoryMessage message) {
        // The resolver keeps the message; onRecordingStopped reads it back when the resend outcome
        // is reported.
        pendingMessageHolder.resolve(message);
    }

    private void deleteMessage(HistoryMessage message) {
        try {
            // The thread is removed by message kind and id; any failure is logged and the list is
            // left as it is.
            VippieApplication.getMessageStore().removeThreadById(message.getKind(), message.getId());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    void startMessagesLoader(final int messageType, final String address,
            final boolean showLoadingIndicator) {
        // The loading text is shown before the thread starts, so it appears even if the load
        // finishes quickly.
        if (showLoadingIndicator) {
            showMessageResource(R.string.msg_loading);
        }
        // Each call starts a new loader thread; tryStartLoad keeps the loads it starts from
        // overlapping.
        new MessagesLoaderThread(this, messageType, address).start();
    }

    /**
     * This is synchronized with notifyListChanged, so a refresh deferred while updates were off
     * happens exactly once when they are turned back on.
     */
    synchronized void setUpdatesEnabled(boolean enabled) {
        updatesEnabled = enabled;
        if (updatesEnabled && pendingUpdate) {
            notifyListChanged(false);
        }
    }

    /**
     * Requests that arrive during a load are merged. Three events during one load set
     * reloadPending, and onLoadFinished then starts a single extra load.
     */
    private void tryStartLoad() {
        synchronized (this) {
            if (loading) {
                reloadPending = true;
            } else {
                loading = true;
                reloadPending = false;
                loadMessages(false);
            }
        }
    }

    void onLoadFinished() {
        // Loaded incoming messages are marked read first; then loading is cleared, which must
        // happen before retryPendingLoad, or tryStartLoad would only queue again.
        markMessagesRead();
        finishLoading();
        retryPendingLoad();
    }

    private void finishLoading() {
        synchronized (this) {
            loading = false;
        }
    }

    private void retryPendingLoad() {
        synchronized (this) {
            if (reloadPending) {
                tryStartLoad();
            }
        }
    }

    final synchronized void notifyListChanged(boolean force) {
        // A forced call always refreshes the list; an unforced call while updates are off only
        // marks pendingUpdate.
        if (!force && !updatesEnabled) {
            pendingUpdate = true;
        } else {
            pendingUpdate = false;
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Mark loaded, not read messages to as read. */
    private void markMessagesRead() {
        for (HistoryMessage msg : (List<HistoryMessage>) messages) {
            // Only direction 0 messages that are not yet read are changed, and each one is saved
            // back to the store individually.
            if (msg.getDirection() == 0 && !msg.isRead()) {
                msg.setRead(true);
                messageController.updateMessage(msg);
            }
        }
    }

    protected String getMessageText() {
        return messageEdit.getText().toString();
    }

    protected final void showToast(String msg) {
        Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void sendTextMessage(String message) {
        // Typed text always goes out as ON_NET_TEXT_MESSAGE on the chat's own type and transport.
        messageSender.send(new BaseMessage(message, getRecipientUri(),
                MessageType.ON_NET_TEXT_MESSAGE,
                getMessageType()), getMessageTransport());
    }

    protected void sendMessage(String message, MessageType type) {
        messageSender.send(new BaseMessage(message, getRecipientUri(), type, getMessageType()),
                getMessageTransport());
    }

    protected void sendAttachmentMessage(String path, MessageType type) {
        // Media messages carry a file path; the type chooses audio, video or image.
        messageSender.send(new MediaMessage(path, getRecipientUri(), type, getMessageType()),
                getMessageTransport());
    }

    protected void sendMessageWithExtra(String content, String extra) {
        // Unlike the other send helpers, this one uses the dispatcher's resend path and carries
        // the extra string.
        messageSender.resend(new BaseMessage(content, getRecipientUri(),
                MessageType.ON_NET_TEXT_MESSAGE, getMessageType(), extra),
                getMessageTransport());
    }

    private void sendLocation(JSONArray locationJsonArray) {
        try {
            // If the location cannot be encoded, the error is logged and nothing is sent.
            sendMessage(
                    GeoLocationUtils.encodeLocation(locationJsonArray),
                    MessageType.LOCATION_MESSAGE);
        } catch (UnsupportedEncodingException e) {
            Logger.error("BaseMessageActivity cannot encode JSON location to base64");
        }
    }

    private void setupFocusListener() {
        messageEdit.setOnFocusChangeListener(new FocusChangeListener(this));
    }

    private void setupEditorActionListener() {
        messageEdit.setOnEditorActionListener(new EditorActionListener(this));
    }

    final void updateTypingState(boolean hasText) {
        // The indicator fires only on changes: the first text starts typing, an empty field stops
        // it, and repeated states are ignored.
        if (!typing && hasText) {
            Logger.debug("MessagesActivity: start typing");
            typing = true;
            setTypingIndicator(true);
        } else if (typing && !hasText) {
            Logger.debug("MessagesActivity: stop typing");
            typing = false;
            setTypingIndicator(false);
        }
    }

    @Override
    public void onProgressChanged(Long message, int progress) {
        MessagesListAdapter listAdapter = getAdapter();
        int adapterCount = listAdapter.getCount();
        if (adapterCount > 0) {
            Logger.debug("zzz onProgressChanged: adapterCount" + adapterCount);
            final int pos = listAdapter.findPositionByAttachment(message);
            runOnUiThread(new AttachmentProgressRunnable(this, pos, progress));
        }
    }

    protected void callContact(HistoryMessage message) {
        startCall(message.getAddress());
    }

    private void startCall(String callee) {
        // A call needs a display name and a non-blank callee. Callees starting with "int" go to
        // callSipDirect, all others to makeSipCall, and the URI is released after either call.
        if (getCallDisplayName() != null && !StringUtils.isBlank(callee)) {
            SipUri uri = SipUri.create(callee, "", getCallDisplayName(), "");
            if (callee.startsWith("int")) {
                VippieApplication.callSipDirect(this, uri);
            } else {
                VippieApplication.makeSipCall(this, uri, true);
            }
            uri.release();
        }
    }

    /**
     * Same checks as startCall, but a callee without the "int" prefix is placed with the given
     * call type.
     */
    protected void startCallWithType(String callee, int callType) {
        if (getCallDisplayName() != null && !StringUtils.isBlank(callee)) {
            SipUri uri = SipUri.create(callee, "", getCallDisplayName(), "");
            if (callee.startsWith("int")) {
                VippieApplication.callSipDirect(this, uri);
            } else {
                VippieApplication.placeCallWithMode(this, uri, callType);
            }
            uri.release();
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row. Any failure, such as a null cursor or no
     * rows, is logged and leaves the result as "", never null from the catch path.
     */
    public String getAttachmentPath(Uri uri) {
        String attachmentPath = "";
        try {
            Logger.debug("MessagesActivity: checking attachment path: " + uri);
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            // The cursor is released from activity management so it can be closed here right away.
            stopManagingCursor(cursor);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            attachmentPath = cursor.getString(column_index);
            Logger.debug("MessagesActivity: checking attachment path resutl : " + attachmentPath);
            cursor.close();
        } catch (Exception ex) {
            Logger.warn("MessagesActivity: error obtaining attachment path ", ex);
        }
        return attachmentPath;
    }

    void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same file name is reused, so each capture overwrites the previous temporary photo;
        // result code 2 sends it to the crop screen.
        attachmentUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "tmp_" + "sms_img" + ".jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, attachmentUri);
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    void openAudioPicker() {
        Intent recorderIntent = new Intent(getApplicationContext(),
                AudioRecordActivity.class);
        // The recorder gets a duration limit of 30 and a generated .3gp path under the attachments
        // folder; its result arrives as request code 0.
        recorderIntent.putExtra("durationLimit", 30);
        recorderIntent.putExtra("fileSavePath", Uri.fromFile(
                new File("/sdcard/Vippie/attachments/",
                        AttachmentInfo.generateFileName() + ".3gp")).getPath());
        startActivityForResult(recorderIntent, 0);
    }

    void openVideoPicker() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Only Nexus devices get an explicit output file; all devices get a duration limit of 10
        // and request code 5.
        if (DeviceInfo.isNexusDevice()) {
            Logger.debug("MessagesActivity: special case for google Nexus video capture");
            cameraVideoUri = createMediaFileUri(2);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraVideoUri);
        }
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, 5);
    }

    private void openCropActivity() {
        // The crop reads the static attachmentUri as a JPEG and writes to a freshly generated
        // file; its result arrives as request code 6.
        System.gc();
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setDataAndType(attachmentUri, "image/jpeg");
        setCropExtras(intent);
        intent.putExtra("scale", true);
        cropOutputUri = Uri.fromFile(new File("/sdcard/Vippie/attachments/", AttachmentInfo
                .generateFileName() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        startActivityForResult(intent, 6);
    }

    protected void setCropExtras(Intent intent) {
        // Fixed output size and aspect values; subclasses may override this to change them.
        intent.putExtra("outputX", 1280);
        intent.putExtra("outputY", 768);
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
    }

    void openLocationPicker() {
        Intent intentLocationPicker = new Intent(this, MapActivity.class);
        // The map picker is asked for markers; its result comes back as request code 8.
        intentLocationPicker.putExtra("intent_markers", true);
        startActivityForResult(intentLocationPicker, 8);
    }

    void openGallery() {
        Intent intent = new Intent();
        try {
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Only images are requested, through a chooser; the result arrives as request code 3
            // and a missing handler is only printed.
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Uri createMediaFileUri(int type) {
        // Returns null when the directory cannot be created and for any type other than 2. For
        // type 2 it builds a VID_ file named with the current time and an .mp4 extension in
        // SMW_VIDEO under the movies directory.
        Uri fileUri = null;
        if (Environment.getExternalStorageState() != null) {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    "SMW_VIDEO");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Logger.debug("MessageAttachment failed to create directory");
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());

            if (type == 2) {
                fileUri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4"));
            }
        }
        return fileUri;
    }

    protected void adjustKeyboardMode() {
        try {
            // Asks for the keyboard to be visible; a failure is logged and the keyboard simply
            // stays hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception exc) {
            Logger.warn("Problem showing keyboard, will not show", exc);
        }

    }

    private void showWrongImageError() {
        Toast.makeText(activityContext,
                getString(R.string.wrong_image_provider), Toast.LENGTH_SHORT).show();
    }

    protected boolean canSendMessage() {
        boolean valid = true;
        // Either a SIP registration or an XMPP connection is enough. With neither, a
        // connection-problem toast is posted through the handler and the send is refused.
        boolean sipRegistered = VippieApplication.getSipManager().isRegistered();
        boolean xmppConnected = VippieApplication.getXmppService().isConnected();
        if (!sipRegistered && !xmppConnected) {
            handler.post(new ConnectionProblemToast(this));
            valid = false;
        }
        return valid;
    }

    protected final RelativeLayout getTitlePanelLayout() {
        return titlePanelLayout;
    }

    @Override
    public void onRecordingStopped(boolean success) {
        // Only a successful outcome with a held message changes anything: the message gets the
        // current time, is marked sent, saved, and the list is reloaded.
        HistoryMessage msg = pendingMessageHolder.getMessage();
        if (msg != null && success) {
            msg.setSent(true);
            msg.setDate(Calendar.getInstance().getTime());
            messageController.updateMessage(msg);
            tryStartLoad();
        }
    }
}
