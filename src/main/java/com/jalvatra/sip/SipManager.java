/*
 * Central contract of the SIP layer: opening and closing the service, registering an account,
 * tracking registration and busy state, and giving access to the managers for calls, messages,
 * media, push, chat and more. The base classes shown here call addListener from their init or
 * start and removeListener from their release or stop.
 */
package com.jalvatra.sip;

import com.dalromex.five7.features.attachment.AttachmentInfo;
import com.dalromex.five7.features.avatar.AvatarServer;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.sip.SipServersManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SIP manager: opens the SIP service, registers the account and holds the managers of calls,
 * messages and the rest. Listeners are SipManagerStateListener and SipStatusListener objects.
 */
public interface SipManager
{
    void open(boolean autoregister) throws SipRegistrationException;

    void close();

    void register(SipAccount account) throws SipRegistrationException;

    void unregister() throws SipRegistrationException;

    boolean isBusy();

    void setBusy(boolean busy);

    boolean isOpen();

    boolean isRegistered();

    boolean isRegistering();

    boolean isRegisteringOrRegistered();

    int getRegistrationState();

    boolean isRegisterOnOpen();

    AtomicBoolean getOpenFlag();

    /**
     * Takes Object, so the listener's type is not checked at compile time.
     */
    void addListener(Object listener);

    void removeListener(Object listener);

    SipAccount getCurrentAccount();

    CallSession getCurrentCall();

    void setPushEnabled(boolean enabled);

    boolean isStartedFromPush();

    void setHangupRequested(boolean requested);

    boolean isHangupRequested();

    CallsManager getCallsManager();

    AccountManager getAccountManager();

    /**
     * BaseMessagesManager calls this on each received message to play the message sound.
     */
    BuddyManager getBuddyManager();

    MessagesManager getMessagesManager();

    MediaManager getMediaManager();

    PushManager getPushManager();

    SipClient getChatManager();

    SipServersManager getServersManager();

    VippieNumbers getVippieNumbers();

    AvatarServer getAvatarServer();

    AttachmentInfo getAttachmentManager();
}
