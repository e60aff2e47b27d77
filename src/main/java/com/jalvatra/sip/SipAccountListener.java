/*
 * Tracks whether the account is connected by following a SIP manager's registration callbacks. It
 * fires onConnected once on registration and onDisconnected once when registration ends, fails or
 * the listener is stopped. It also parses message-summary bodies into a new-message count. The
 * connected flag turns repeated callbacks into single transitions.
 */
package com.jalvatra.sip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Follows the registration of an account: connected once registered, disconnected when it ends.
 */
public abstract class SipAccountListener implements PushManager, SipStatusListener
{
    /**
     * Matches a line such as 'Voice-Message: 2/8' in any case and with any spacing; group 1 is the
     * new count and group 2 the old.
     */
    private static final Pattern VOICE_MESSAGE = Pattern.compile("(?im)^\\s*Voice-Message\\s*:\\s*(\\d+)\\s*/\\s*(\\d+)");
    /**
     * Fallback for bodies that have only a 'Messages-Waiting: yes' or 'no' line.
     */
    private static final Pattern WAITING = Pattern.compile("(?im)^\\s*Messages-Waiting\\s*:\\s*(yes|no)");

    private SipManager sipManager;
    /**
     * True between onConnected and onDisconnected; connect and disconnect check it, so a second
     * REGISTERED callback does not fire onConnected again.
     */
    private boolean connected;

    @Override
    public void start(SipManager sipManager)
    {
        this.sipManager = sipManager;
        sipManager.addListener(this);
        // Covers a start after registration has already happened, when no onRegistered callback
        // would follow.
        if (sipManager.isRegistered())
            connect();
    }

    @Override
    public void stop()
    {
        if (sipManager != null)
            sipManager.removeListener(this);
        sipManager = null;
        // Runs after the listener is removed; onDisconnected fires only if connected was true.
        disconnect();
    }

    protected void onConnected(ConnectionState reason)
    {
    }

    protected void onDisconnected()
    {
    }

    public abstract void registerReceivers();

    public abstract void unregisterReceivers();

    /**
     * Count of new voice messages in an RFC 3842 message-summary body: the first number of
     * "Voice-Message: new/old", 0 when no message waits, -1 when the body tells nothing.
     */
    public int parseMessageCount(String mwiBody)
    {
        // For example, 'Voice-Message: 3/10' gives 3; 'Messages-Waiting: yes' alone gives 1 and
        // 'no' gives 0; when both lines appear, Voice-Message wins, so 'Messages-Waiting: yes'
        // with 'Voice-Message: 0/2' gives 0.
        if (mwiBody == null)
            return -1;
        Matcher voice = VOICE_MESSAGE.matcher(mwiBody);
        if (voice.find())
            return Integer.parseInt(voice.group(1));
        Matcher waiting = WAITING.matcher(mwiBody);
        if (waiting.find())
            return "yes".equalsIgnoreCase(waiting.group(1)) ? 1 : 0;
        return -1;
    }

    private void connect()
    {
        if (!connected)
        {
            connected = true;
            onConnected(ConnectionState.REGISTERED);
        }
    }

    private void disconnect()
    {
        if (connected)
        {
            connected = false;
            onDisconnected();
        }
    }

    @Override
    public void onConnecting(SipManager sipManager)
    {
    }

    @Override
    public void onRequestResult(SipManager sipManager, int cSeq, int statusCode, String statusText)
    {
    }

    @Override
    public void onRegistered(SipManager sipManager)
    {
        connect();
    }

    @Override
    public void onUnregistered(SipManager sipManager)
    {
        disconnect();
    }

    @Override
    public void onRegistrationFailed(SipManager sipManager)
    {
        // A failed registration ends the connection just as an unregistration does.
        disconnect();
    }
}
