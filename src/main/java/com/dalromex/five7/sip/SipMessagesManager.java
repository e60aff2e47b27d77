/*
 * Handles SIP text messages for the app. A broadcast receiver turns service broadcasts for
 * received messages, send statuses and SIP INFO into calls on the SIP manager, the message store
 * or this manager's listeners. onMessageReceived sorts each incoming body by SipMessageType into
 * delivery confirmations, one-to-one chat messages that are stored and notified, and group chat
 * messages or group notifications. Outgoing text goes through the SIP service with a confirmation
 * id, after any missing domain is filled in from the current account. Presence callbacks are
 * accepted and ignored.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.attachment.AttachmentType;
import com.dalromex.five7.features.voicemail.MainVoicemailActivity;
import com.dalromex.five7.messages.TextMessageEntry;
import com.dalromex.five7.messages.groupchat.GroupChatProvider;
import com.dalromex.five7.service.ISipService;
import com.dalromex.five7.service.pjsip.PjsipManager;
import com.dalromex.five7.util.NotificationHelper;
import com.jalvatra.history.HistoryMessage;
import com.jalvatra.history.MessageEvent;
import com.jalvatra.history.MessageRepository;
import com.jalvatra.sip.BaseMessagesManager;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessageDispatcher;
import com.jalvatra.sip.SipState;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class SipMessagesManager extends BaseMessagesManager implements PresenceListener {

    /**
     * Because this is a set, adding the same listener twice has no effect; copy-on-write lets
     * notifySipInfo iterate while listeners are added or removed.
     */
    private final CopyOnWriteArraySet<SipMessageListener> listeners = new CopyOnWriteArraySet<SipMessageListener>();

    protected SipMessagesManager() {
        super();
    }

    public static class MessagesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // The three action checks are separate ifs on one action string, so at most one branch
            // runs per broadcast.
            if ("com.dalromex.five7.MESSAGE_RECEIVED".equals(action)) {
                String messageFrom = intent.getStringExtra("EXTRA_MESSAGE_FROM");
                String messageContentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
                String messageBody = intent.getStringExtra("EXTRA_MESSAGE_BODY");
                String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");

                String logParamsInfo = "form=" + messageFrom + " content-type: " + messageContentType + " body: " + messageBody
                        + " messageId=" + messageId;
                Logger.info("Message Received: " + logParamsInfo);
                // The message is dispatched to the SIP manager and also passed to the voicemail
                // screen. Without a body it is dropped and reported as an analytics exception that
                // includes the service status.
                if (messageBody != null) {
                    SipMessage message = new SipMessage(messageContentType, SipUri.parse(messageFrom), messageId, messageBody);
                    SipMessageDispatcher.dispatch(VippieApplication.getSipManager(), message);
                    MainVoicemailActivity.handleMessageBody(messageBody);
                } else {

                    Logger.error("SipMessagesManager message droped: body is null");
                    EasyTracker.getInstance(context).send(MapBuilder.createException(PjsipManager.getStatusInfo()+" SipMessagesManager null body "+logParamsInfo, false).build());
                            
                }
            }
            if ("com.dalromex.five7.MESSAGE_SEND_STATUS".equals(action)) {
                String messageTo = intent.getStringExtra("EXTRA_MESSAGE_TO");
                String messageConfirmationId = intent.getStringExtra("EXTRA_MESSAGE_CONFIRMATION_ID");
                int status = intent.getIntExtra("EXTRA_STATUS", -1);

                MessageRepository msgStore = VippieApplication.getMessageStore();
                // Only a 2xx status counts as delivered; a missing EXTRA_STATUS defaults to -1 and
                // is reported as not confirmed.
                if (status >= 200 && status < 300) {
                    msgStore.onMessageConfirmed(messageTo, messageConfirmationId, true);
                    Logger.debug("Sip Messages confirm: " + messageTo);
                } else {
                    msgStore.onMessageConfirmed(messageTo, messageConfirmationId, false);
                    Logger.debug("Sip Messages not confirm: " + messageTo);
                }
            }
            if ("com.dalromex.five7.SIP_INFO_MSG".equals(action)) {

                String sipInfoBody = intent.getStringExtra("EXTRA_SIP_INFO_BODY");
                SipUri from = parseSipInfoUri(sipInfoBody);
                String sipInfoXml = extractSipInfoXml(sipInfoBody);

                // Listeners are notified through the manager held by SipManager, and only when an
                // XML block was found.
                if (!"".equals(sipInfoXml)) {
                    VippieApplication.getSipManager().getMessagesManager().notifySipInfo(from, sipInfoXml);

                }

            }
        }

    }

    @Override
    public void addListener(SipMessageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SipMessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifySipInfo(SipUri from, String xml) {
        for (SipMessageListener listener : listeners) {
            listener.onSipInfo(from, xml);
        }
    }

    /**
     * Cuts from <?xml through the closing </info>. For example, with <?xml at 10 and </info> at
     * 50, end is 57 and the substring covers 10 to 56. A body without <?xml gives start -1 and
     * returns empty. Any exception, including one from a null body, is logged and also returns
     * empty.
     */
    static public String extractSipInfoXml(String sipInfoBody) {
        String xml = "";
        int startSipInfo = 0;
        int endSipInfo = 0;
        try {
            startSipInfo = sipInfoBody.indexOf("<?xml");
            endSipInfo = sipInfoBody.indexOf("</info>", startSipInfo) + "</info>".length();

            if ((startSipInfo > 0) && (endSipInfo > 0)) {
                xml = sipInfoBody.substring(startSipInfo, endSipInfo);
            }
        } catch (Exception e) {
            Logger.warn("SipMessagesManager: error parsing sipinfo: " + sipInfoBody, e);
        }
        return xml;
    }

    /**
     * Takes the text after the first From: up to and including the next ">", with or without a
     * quoted display name. There is no try/catch, so a body without these markers can throw from
     * substring, or from indexOf on a null body.
     */
    static public SipUri parseSipInfoUri(String sipInfoBody) {

        String fromHeader = "From: ";
        // If the marker is missing, indexOf gives -1 and begin becomes -1 + 6 = 5, so parsing
        // starts at a fixed offset rather than failing.
        int begin = sipInfoBody.indexOf(fromHeader) + fromHeader.length();
        // Example: for From: <sip:100@host>;tag=1, begin is 6 and the > is at 19, so end is 20 and
        // the text taken is <sip:100@host>.
        int end = sipInfoBody.indexOf(">", begin) + 1;
        String from = sipInfoBody.substring(begin, end);

        return SipUri.parse(from);
    }

    @Override
    public void onStatusMessage(SipUri contact, String message) {

    }

    @Override
    public void onStatusChanged(SipUri contact, int state, String note) {

    }

    @Override
    public void onStatusesReset() {

    }

    /**
     * The to argument, with CRLF appended, is sent as the message text to accountId, and no
     * message id is passed. Any exception, including one from the service, returns false.
     */
    @Override
    public boolean sendText(String to, String contentType, String confirmationId, SipUri accountId) {
        try {
            if (accountId.hasNoDomain()) {
                SipAccount account = getSipStack().getCurrentAccount();
                // Port 5060 is left out of the domain and any other port is appended, so host h
                // with port 5070 gives h:5070.
                String domain = account.port == 5060 ? account.host : account.host + ":" + account.port;
                accountId = SipUri.withDomain(accountId, domain);
            }
            ISipService service = SipManager.getService();
            to += "\r\n";
            final boolean result = service.sendMessageWithConfirmation(accountId.toUriString(), confirmationId, to, contentType, null);
            Logger.debug("SipMessagesManager message sent: " + result);
            return result;
        } catch (Exception ex) {
            Logger.info(ex);
            return false;
        }

    }

    @Override
    public boolean sendMessage(SipMessage message, String confirmationId) {
        try {
            SipUri accountId = message.getRemoteUri();
            if (accountId.hasNoDomain()) {
                SipAccount account = getSipStack().getCurrentAccount();
                String domain = account.port == 5060 ? account.host : account.host + ":" + account.port;
                accountId = SipUri.withDomain(accountId, domain);
            }
            ISipService service = SipManager.getService();
            final boolean result = service.sendMessageWithConfirmation(accountId.toUriString(), confirmationId, message.getBody(),
                    message.getContentType(), message.getId());
            Logger.debug("SipMessagesManager message sent: " + result);
            // The base class learns of the send only when the service reported success, since &&
            // short-circuits.
            return result && super.sendMessage(message, confirmationId);
        } catch (Exception ex) {
            Logger.info(ex);
            return false;
        }
    }

    @Override
    protected void onMessageReceived(SipMessage message) {
        String messageBody = message.getBody();
        SipMessageType messageType = SipMessageType.fromMessage(messageBody);
        // Normal and confirmation bodies share one path, and a body that turns out to be a
        // confirmation is not shown as chat. Every type, including unknown ones, still reaches the
        // base class afterwards.
        switch (messageType) {
        case NORMAL_MSG:
        case CONFIRMATION_MSG:
            if (!handleSmsConfirmation(message)) {
                deliverChatMessage(message, messageBody);
            }
            break;
        case GROUPCHAT_MSG:
            handleGroupChat(message);
            break;
        default:
            break;
        }
        super.onMessageReceived(message);
    }

    private void deliverChatMessage(SipMessage message, String messageBody) {
        MessageRepository msgStore = VippieApplication.getMessageStore();
        String msgBodyDecoded = HistoryMessage.decode(messageBody);
        AttachmentType attachmentType = AttachmentType.fromBody(msgBodyDecoded);
        // Messages whose remote URI has no number are neither stored nor notified.
        if (message.getRemoteUri().getNumber() != null) {
            TextMessageEntry messageEntry = TextMessageEntry.create(0,
                    SipServersManager.withPlus(message.getRemoteUri().getNumber()),
                    message.getRemoteUri().getUser(),
                    msgBodyDecoded, message.getTimestamp(), AttachmentInfo.toTypeCode(attachmentType));

            msgStore.addMessage(messageEntry, false);

            ArrayList<String> tags = VippieApplication.getTags();
            // The message is always stored; a tag matching its id only suppresses the
            // notification. Removing the tag means a later copy would notify again.
            if ((tags != null) && (tags.contains(message.getId()))) {
                Logger.info("SipMessagesManager: Message already recieved, ignoring.");
                VippieApplication.removeTag(message.getId());
            } else
                NotificationHelper.showMessageNotification(0, VippieApplication.getContext(), message.getRemoteUri().getNumber(),
                        msgBodyDecoded, message.getRemoteUri().getUser());
        }
    }

    /**
     * Returns true only for an incoming confirmation of an outgoing message. A delivery request
     * gets a confirmation sent back but returns false, so the caller still delivers it as a chat
     * message.
     */
    private boolean handleSmsConfirmation(SipMessage message) {
        MessageRepository msgStore = VippieApplication.getMessageStore();
        String messageBody = message.getBody();
        String smsConfirmationId = HistoryMessage.getConfirmationId(messageBody);
        boolean confirmed = false;
        // incoming confirmation for outgoing msg
        if (!"".equals(smsConfirmationId)) {
            Logger.info("Sip messages manager: confirming outgoing sms: " + messageBody);
            msgStore.onVippieConfirmed(HistoryMessage.toMessageId(smsConfirmationId));
            confirmed = true;
        } else {
            String smsMsg = HistoryMessage.getDeliveryRequest(messageBody);
            // incoming delivery notification to confirm
            if (!"".equals(smsMsg)) {
                smsMsg = HistoryMessage.buildDeliveryConfirmation(smsMsg);
                String smsTo = message.getRemoteUri().getUser();
                if (!"".equals(smsTo)) {
                    // The reply goes to the sender's user part on the server resolved for it,
                    // through this.sendMessage, which also passes it to the base class when the
                    // send succeeds.
                    SipUri smsToSipUri = SipUri.create(smsTo,
                            SipServersManager.resolveServer(smsTo), "", "");

                    SipMessage confirmation = new SipMessage("text/plain", smsToSipUri, null, smsMsg);
                    Logger.info("Sip messages manager: confirming incoming sms for: "
                            + smsToSipUri.getAddress());
                    this.sendMessage(confirmation, "-1");
                } else {
                    Logger.error("Sip messages manager: problem confirming incoming sms for: " + message.getRemoteUri());
                }
            }
        }
        return confirmed;
    }

    private void handleGroupChat(SipMessage message) {
        GroupChatMessage msg = new GroupChatMessage(message.getBody());
        // Only MESSAGE is delivered as chat. Every other type goes to the notification path,
        // including null from an unparsed body, whose group id is then 0.
        if (msg.getType() == GroupMessageType.MESSAGE) {
            deliverGroupMessage(message, msg);
        } else {
            handleGroupNotification(message, msg);
        }
    }

    private void deliverGroupMessage(SipMessage message, GroupChatMessage msg) {
        MessageRepository msgStore;
        String msgBodyDecoded = HistoryMessage.decode(msg.getContent());
        AttachmentType attachmentType = AttachmentType.fromBody(msgBodyDecoded);

        msgStore = VippieApplication.getMessageStore();
        // Unlike one-to-one chat, the guard here is on the user part, and the event carries the
        // group id; the duplicate-tag check works the same way.
        if (message.getRemoteUri().getUser() != null) {
            MessageEvent msgEvnt = MessageEvent.createMessage(msg.getType(), msg.getGroupId(),
                    message.getRemoteUri().getNumber(),
                    message.getRemoteUri().getUser(),
                    msgBodyDecoded, message.getTimestamp(), AttachmentInfo.toTypeCode(attachmentType));
            msgStore.addMessage(msgEvnt, false);

            ArrayList<String> tags = VippieApplication.getTags();
            if ((tags != null) && (tags.contains(message.getId()))) {
                Logger.info("SipMessagesManager: Message already recieved, ignoring.");
                VippieApplication.removeTag(message.getId());
            } else
                NotificationHelper.showGroupChatNotification(VippieApplication.getContext(),
                        message.getRemoteUri().getUser(),
                        message.getRemoteUri().getNumber(),
                        msgBodyDecoded, String.valueOf(msg.getGroupId()));
        }
    }

    private void handleGroupNotification(SipMessage message, GroupChatMessage msg) {
        // The notifier is given to the group provider as its callback before getGroup is asked for
        // the group.
        SipMessageNotifier sipMessageNotifier = new SipMessageNotifier(this, msg, message);
        GroupChatProvider groupProvider = new GroupChatProvider(sipMessageNotifier);
        groupProvider.getGroup(msg.getGroupId());
    }

    @Override
    protected void onSendFailed(SipMessage message, String reason) {
        super.onSendFailed(message, reason);
    }

    @Override
    protected void onStateChanged(SipState newState) {
        super.onStateChanged(newState);
    }

    @Override
    protected void onConnected() {
        super.onConnected();
    }

    @Override
    public void onSipInfo(SipUri sipInfoFrom, String sipInfoXML) {

    }
}
