/*
 * Runs the group chat screen on top of BaseMessageActivity, keyed by a numeric group id taken from
 * the remote address. The group and its status are cached in GroupEntityRepository, while
 * GroupChatProvider sends create, add-member and fetch requests with a GroupChatEventListener
 * holding this activity as callback. onNewIntent sets the address and applies the cached status or
 * opens the contact picker; onLoadFinished then posts the cached group to the handler or fetches
 * it. populateMembers receives group data and either finishes a pending start by showing the
 * invite dialog or applies the group to title and drawer. A CLOSED status hides the options,
 * attachment, drawer and bottom bar controls.
 */
package com.dalromex.five7.messages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.GroupContactManager;
import com.dalromex.five7.contacts.ParcelableContactEntry;
import com.dalromex.five7.contacts.PickerActivityBase;
import com.dalromex.five7.messages.d.MessageItem;
import com.dalromex.five7.messages.groupchat.GroupChat;
import com.dalromex.five7.messages.groupchat.GroupChatCallback;
import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.GroupChatMemberStatus;
import com.dalromex.five7.messages.groupchat.GroupChatProvider;
import com.dalromex.five7.messages.groupchat.GroupChatStatus;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;
import com.dalromex.five7.messages.groupchat.dialogs.GroupChatDialogs;
import com.dalromex.five7.messages.groupchat.menu.GroupChatMessageAdapter;
import com.dalromex.five7.messages.sending.MessageTransport;
import com.dalromex.five7.messages.widget.GroupChatDrawer;
import com.dalromex.five7.messages.widget.GroupChatDrawerListener;
import com.dalromex.five7.messages.widget.MessagesListAdapter;
import com.dalromex.five7.sip.GroupMessageType;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.ui.dialog.DialogAction;
import com.dalromex.five7.util.NotificationHelper;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group chat screen; contactAddress holds the numeric group id, and the group and its status are
 * kept in GroupEntityRepository under that id.
 */
public class GroupChatActivity extends BaseMessageActivity {
    /**
     * Created in initComponents; used for the createGroup, addMembers and getGroup requests.
     */
    GroupChatProvider chatController;

    private LinearLayout bottomBarContainer;
    private RelativeLayout drawerRightContainer;
    private DrawerLayout drawerLayout;
    private GroupChatDrawer chatDrawer;
    /**
     * True while a STARTED group's data is awaited; populateMembers consumes it once.
     */
    private boolean pendingStart;
    /**
     * Group subject shown in the title panel; getTitleText falls back to the default title when it
     * is empty.
     */
    String title;
    ProgressDialog progressDialog;
    /**
     * Remote address of the message last chosen in a list context menu; stays null until then.
     */
    private String selectedNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.group_chat_message_activity;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the invite notification and, when a group is open, marks it as the current chat
        // for NotificationHelper.
        clearInviteNotification();
        setCurrentChat();
    }

    @Override
    protected void updateButtons() {
        super.updateButtons();
        // The options button needs a group address; a CLOSED group hides all group controls after
        // the base buttons are set.
        if (hasContactAddress()) {
            optionsButton.setVisibility(View.VISIBLE);
            if(getStoredStatus() == GroupChatStatus.CLOSED) {
                hideGroupControls();
            }
        } else {
            optionsButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Replaces the base handler so messages such as the cached-group message from
        // onLoadFinished reach GroupChatHandler.
        handler = new GroupChatHandler(this);
        chatController = new GroupChatProvider(createGroupChatCallback());
        // Created once here; showProgressDialog relies on it, so it must not be called before
        // initComponents.
        progressDialog = new ProgressDialog(activityContext);
        title = getString(R.string.gc_activity_title);
    }

    private GroupChatCallback createGroupChatCallback() {
        return new GroupChatEventListener(this);
    }

    private void clearInviteNotification() {
        NotificationHelper.clearInviteNotification(getApplicationContext());
    }

    private void showGroupCreatedDialog(final GroupChat chat) {
        GroupChatDialogs.createInviteDialog(this, chat, createJoinAction(),
            createDeclineAction()).show();
    }
    
    private DialogAction createJoinAction() {
        return new JoinGroupDialogListener(this);
    }

    private DialogAction createDeclineAction() {
        return new DeclineInviteDialogListener(this);
    }

    final void showProgressDialog(final int resId) {
        progressDialog.setMessage(getText(resId));
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    final void updateGroupDetails(final GroupChat chat) {
        // A null chat leaves the cached group unchanged.
        if(chat != null) {
            GroupEntityRepository.getInstance().putGroup(getGroupId(), chat);
        }
    }

    final void setState(final GroupChatStatus status) {
        // Stored under the current group id; applyStoredStatus and updateButtons read it back.
        GroupEntityRepository.getInstance().putStatus(getGroupId(), status);
    }

    private GroupChatStatus getStoredStatus() {
        return GroupEntityRepository.getInstance().getStatus(getGroupId());
    }

    private GroupChat getStoredGroup() {
        return GroupEntityRepository.getInstance().getGroup(getGroupId());
    }

    private void applyGroup(final GroupChat chat) {
        // A null chat is ignored, so a missing cache entry leaves the default title and drawer as
        // they are.
        if(chat != null) {
            title = chat.getSubject();
            updateTitle();
            setDrawerData(chat);
        }
    }

    private void setDrawerData(final GroupChat chat) {
        chatDrawer.setData(chat);
    }

    final void updateTitle() {
        titlePanelHelper.setTitle(getTitleText());
    }

    @Override
    protected void initViews() {
        super.initViews();
        drawerLayout = (DrawerLayout) findViewById(R.id.gc_message_activity_drawer_layout);
        bottomBarContainer = (LinearLayout) findViewById(R.id.messages_bottom_bar_container);
        drawerRightContainer = (RelativeLayout) findViewById(R.id.gc_drawer_right);
        chatDrawer = (GroupChatDrawer) findViewById(R.id.gc_message_activity_menu);
        chatDrawer.setDrawerListener(createDrawerListener());
        drawerRightContainer.setOnClickListener(new NoOpClickListener(this));
        // Contact controls are turned off and presence is hidden in the title panel for group
        // chats.
        contactManager.setEnabled(false);
        titlePanelHelper.setPresenceVisible(false);
    }

    private GroupChatDrawerListener createDrawerListener() {
        return new DrawerActionListener(this);
    }

    private void setCurrentChat() {
        if(hasContactAddress()) {
            NotificationHelper.setCurrentChatId(getRemoteAddress());
        }
    }

    final void closeGroup() {
        // Storing CLOSED before hiding means later updateButtons or applyStoredStatus calls keep
        // the controls hidden.
        setState(GroupChatStatus.CLOSED);
        hideGroupControls();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean res;
        // For list context menus, remembers the remote number of the chosen message;
        // getCallDisplayName returns it.
        if(info == null) {
            res = super.onMenuItemSelected(featureId, item);
        } else {
            MessagesListAdapter adapter = getAdapter();
            MessageItem msgItem = (MessageItem) adapter.getItem(info.position);
            selectedNumber = msgItem.getMessage().getAddress();
            res = super.onMenuItemSelected(featureId, item);
        }
        return res;
    }

    private void hideGroupControls() {
        optionsButton.setVisibility(View.GONE);
        addAttachmentButton.setVisibility(View.GONE);
        drawerLayout.closeDrawers();
        // Locking closed also stops the drawer from being swiped open again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomBarContainer.setVisibility(View.GONE);
    }

    final List toLoginList(final String login) {
        // Fixed-size single-element list; elements can't be added or removed.
        return Arrays.asList(login);
    }

    @Override
    public MessageTransport getMessageTransport() {
        return MessageTransport.WEP_API_MESSAGE;
    }

    @Override
    protected String getTitleText() {
        return StringUtils.isEmpty(title) ? getString(R.string.gc_activity_title) : title;
    }

    /**
     * Turns each picked contact into a member keyed by login: the address is reduced to a number,
     * mapped to a login, and skipped if that login is already listed. Example: two numbers that
     * map to one login yield one member, named by the first entry's user part.
     */
    private List getPickedMembers() {
        List contacts = ((GroupContactManager) contactManager).getSelectedContacts();
        List chatMembers = new ArrayList(contacts.size());
        for (ParcelableContactEntry entry : (List<ParcelableContactEntry>) contacts) {
            String current = VippieNumbers.toNumber(entry.getAddress());
            String vippie = VippieApplication.getSipManager().getVippieNumbers().getLoginFor(current);
            if (!containsLogin(vippie, chatMembers)) {
                chatMembers.add(new GroupChatMember(vippie, VippieNumbers.toUserPart(entry.getAddress()), ""));
                Logger.debug(String.format("GroupChatActivity get Vippie login for number: %s result: %s", current, vippie));
            }
        }
        return chatMembers;
    }

    private boolean containsLogin(final String vippie, final List chatMembers) {
        for (GroupChatMember member : (List<GroupChatMember>)chatMembers) {
            if (vippie.equals(member.getLogin())) {
                return true;
            }
        }
        return false;
    }

    private void applyStoredStatus() {
        final GroupChatStatus status = getStoredStatus();
        // With nothing stored yet the status reads as INVALID, so the group is fetched below.
        switch (status) {
            // A closed group only hides its controls; nothing is fetched.
            case CLOSED:
                hideGroupControls();
                return;
            // Shows progress and fetches; the invite dialog appears when populateMembers gets the
            // result.
            case STARTED: {
                pendingStart = true;
                progressDialog.show();
                fetchGroup();
                return;
            }
            // Shows the cached group at once if there is one, then fetches a fresh copy.
            default: {
                applyGroup(getStoredGroup());
                fetchGroup();
            }
        }
    }

    /**
     * The remote address must be a decimal number; a null or non-numeric address throws
     * NumberFormatException.
     */
    final long getGroupId() {
        return Long.valueOf(getRemoteAddress());
    }

    private void createGroup() {
        showProgressDialog(R.string.gc_creating_msg);
        // Creates a group with an empty subject and the picked members; the progress dialog stays
        // until dismissProgressDialog.
        chatController.createGroup("", getCurrentUserAddress(), getPickedMembers());
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        // Opens the right drawer only when it is not already open.
        if (view == optionsButton) {
            if (!drawerLayout.isDrawerOpen(drawerRightContainer)) {
                drawerLayout.openDrawer(drawerRightContainer);
            }
        }
    }

    @Override
    void onLoadFinished() {
        super.onLoadFinished();
        final GroupChat group = getStoredGroup();
        if (group != null) {
            // A cached group is posted to the handler as message 3 instead of being fetched;
            // without one the group is fetched.
            final Message message = handler.obtainMessage(3, group);
            handler.sendMessage(message);
            return;
        }
        fetchGroup();
    }

    final void populateMembers(final GroupChat data) {
        if (pendingStart){
            // Always false after this line, so the invite dialog is shown once per start.
            pendingStart = !pendingStart;
            dismissProgressDialog();
            showGroupCreatedDialog(data);
        } else {
            applyGroup(data);
            onMessagesReady();
        }
    }

    /**
     * Returns one slot per member in member order; deleted members and members without a chat id
     * (-1) leave 0 in their slot. Example: three members with the second deleted give {id1, 0,
     * id3}. Returns null when no group is cached.
     */
    final long[] getMemberContactIds() {
        GroupChat chat = getStoredGroup();
        long[] ids = null;
        if (chat != null) {
            ids = new long[chat.getMembers().size()];
            for (int i = 0; i < ids.length; i++) {
                GroupChatMember m = (GroupChatMember) chat.getMembers().get(i);
                ResolvedGroupChatMember resolvedGroupChatMember = new ResolvedGroupChatMember(
                    m);
                if (resolvedGroupChatMember.getChatId() != -1L
                    && m.getStatus() != GroupChatMemberStatus.DELETED) {
                    ids[i] = resolvedGroupChatMember.getChatId();
                }
            }
        }
        return ids;
    }

    final void showMemberOptionsDialog(final GroupChatMember member) {
        // Wraps the member to show its display name; the delete listener gets the same wrapper.
        ResolvedGroupChatMember groupChatMember = new ResolvedGroupChatMember(member);
        GroupChatDialogs.createRemoveUserDialog(
            (Activity) activityContext, groupChatMember.getDisplayName(),
            new DeleteMemberDialogListener(this, groupChatMember)).show();
    }

    final void showLeaveDialog() {
        GroupChatDialogs.createLeaveDialog((Activity) activityContext,
            new LeaveGroupDialogListener(this)).show();
    }

    final void showDeleteDialog() {
        GroupChatDialogs.createDeleteDialog((Activity) activityContext,
            new DeleteGroupDialogListener(this)).show();
    }

    private void showErrorDialog() {
        GroupChatDialogs.createStartGroupDialog((Activity) activityContext).show();
    }

    final void fetchGroup() {
        chatController.getGroup(getGroupId());
    }

    /**
     * Records a local notification event in this chat; the new-group event has an empty body,
     * while the leave and delete events carry localized text.
     */
    final void notifyNewGroup() {
        MessageFactory.createSipMessage(getRemoteAddress(), "", GroupMessageType.NOTIFICATION_NEW_GROUP, false);
    }

    final void notifyGroupLeave() {
        MessageFactory.createSipMessage(getRemoteAddress(), getResources()
                        .getString(R.string.gc_notification_group_leave),
                GroupMessageType.NOTIFICATION_LEAVE_GROUP, false);
    }

    final void notifyGroupDelete() {
        MessageFactory.createSipMessage(getRemoteAddress(),
                        getResources().getString(R.string.gc_notification_group_del_local),
                GroupMessageType.NOTIFICATION_DELETE_GROUP, false);
    }

    @Override
    protected void setTypingIndicator(final boolean typing) {
    }

    @Override
    public void onSipInfo(final SipUri contact, final String info) {
        super.onSipInfo(contact, info);
    }

    @Override
    public MessagesListAdapter createAdapter() {
        return new GroupChatMessageAdapter(this);
    }

    @Override
    protected int getMessageType() {
        return 2;
    }

    @Override
    protected void refreshContacts() {
        // With a group address the picked contacts are added to it; without one a new group is
        // created from them and the start-group dialog is shown right after the request.
        if(hasContactAddress()) {
            chatController.addMembers(getGroupId(), getCurrentUserAddress(), getPickedMembers());
        } else {
            createGroup();
            showErrorDialog();
        }
    }

    @Override
    protected SipUri getRecipientUri() {
        // The group id is the user part, which GroupMessageSender reads; the member list joined
        // with ";" goes with it.
        return SipUri.create(getRemoteAddress(), "", getGroupMemberList(), "");
    }

    private String getGroupMemberList() {
        GroupChat groupChat = getStoredGroup();
        // Empty string when no group is cached.
        return groupChat != null ? org.apache.commons.lang.StringUtils.join(groupChat.getMembers(), ";") : "";
    }

    @Override
    protected String getRemoteAddress() {
        return contactAddress;
    }

    public static String getCurrentUserName() {
        return VippieApplication.getSettings().getLogin();
    }

    /**
     * The user part of the account URI identifies the current user when creating a group and
     * adding members.
     */
    public static String getCurrentUserAddress() {
        return VippieNumbers.toUserPart(VippieApplication.getSettings().getUri());
    }

    @Override
    public PickerActivityBase createContactManager() {
        return new GroupContactManager(this);
    }

    @Override
    protected void onMessagesReady() {
        // Shows the empty state when there are no messages, or when the only one is the new-group
        // notification. Example: one NOTIFICATION_NEW_GROUP message gives size 1 < 2, so the list
        // is hidden; a second message shows it.
        if (messages != null) {
            final int size = messages.size();
            if (size > 0) {
                final GroupMessageType type = ((MessageEvent) messages.get(size - 1)).getType();
                showEmptyState(type == GroupMessageType.NOTIFICATION_NEW_GROUP && size < 2);
            } else {
                showEmptyState(true);
            }
        } else {
            showEmptyState(true);
        }
    }

    private void showEmptyState(final boolean isEmptyList) {
        if (isEmptyList) {
            showMessageText(getEmptyListText());
            setListVisibility(View.GONE);
        } else {
            showMessageText(null);
            setListVisibility(View.VISIBLE);
        }
    }

    final void showApiError() {
        Toast.makeText(activityContext, R.string.gc_api_error_msg, Toast.LENGTH_SHORT).show();
    }

    private String getEmptyListText() {
        // The empty-list hint is shown only to the admin of a group that isn't closed; others see
        // blank text.
        return getStoredStatus() == GroupChatStatus.CLOSED || !chatDrawer.isAdmin() ? ""
                : getResources().getString(R.string.gc_list_message_empty_admin);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a group address, a cancelled result (code 0) for request 10001 closes the
        // screen, leaving no empty chat open.
        if (!hasContactAddress() && resultCode == 0 && requestCode == 10001) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        final String newRemoteAddress = intent.getStringExtra("EXTRA_ADDRESS");
        // A missing address clears the group; the same address keeps the loaded messages, and a
        // different one reloads them.
        if (newRemoteAddress == null) {
            contactAddress = null;
            updateButtons();
        } else if (!newRemoteAddress.equals(getRemoteAddress())) {
            contactAddress = newRemoteAddress;
            updateButtons();
            loadMessages(true);
        }
        // With an address the cached status decides what is shown; without one the contact picker
        // opens to start a group.
        if (hasContactAddress()) {
            applyStoredStatus();
        }
        else {
            contactManager.showPicker();
        }
        Logger.info(String.format("GroupChatActivity address: %s", getRemoteAddress()));
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAdapter().onRefresh();
        // Detaching the listener stops the drawer from calling into this destroyed activity.
        chatDrawer.setDrawerListener(null);
    }

    @Override
    public String getCallDisplayName() {
        return selectedNumber;
    }
}
