/*
 * Unlike a real pjsip engine, which exchanges REGISTER, INVITE and MESSAGE with a SIP server,
 * nothing here speaks SIP on the network. Each result is decided from the arguments and the local
 * maps and reported later on the main looper. The only network call is the voicemail request,
 * which goes to the backend over HTTP.
 */
package com.dalromex.five7.service.pjsip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dalromex.five7.net.ServiceAddresses;
import com.jalvatra.pjsipwrapper.PjsipCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native SIP engine (pjsip): answers REGISTER from the account given (200 with user
 * and password, 401 without), runs calls through calling, early, confirmed and disconnected, reports
 * each MESSAGE's send status (200 while registered, 408 otherwise) and keeps hold, video, DTMF and
 * presence state. Its answers reach the application through PjsipEventBroadcaster, after the caller
 * returns, as the engine's own thread would. As the SIP server it answers the voicemail request
 * MESSAGE ("~[GETVOICEMAIL]") with the list from the backend's voicemail.ashx.
 */
public class PjsipManager
{
    public static int registrationState;

    private static final PjsipCallback callback = new PjsipEventBroadcaster();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, CallEntry> calls = new HashMap<Integer, CallEntry>();
    private static final Map<String, Integer> buddies = new HashMap<String, Integer>();
    private static int nextCallId;
    private static boolean registered;
    private static String presenceNote;
    private static Context context;
    private static String user;
    private static String server;
    private static int messageId;

    /** One call of the engine. */
    static class CallEntry
    {
        final String uri;
        boolean confirmed;
        boolean hold;
        boolean video;
        final StringBuilder dtmf = new StringBuilder();
        final Set<String> info = new HashSet<String>();

        CallEntry(String uri)
        {
            this.uri = uri;
        }
    }

    /**
     * Starts the engine for the application the broadcasts go to.
     */
    public static synchronized void init(Context appContext)
    {
        context = appContext.getApplicationContext();
    }

    public static void broadcast(Intent intent)
    {
        if (context == null)
            return;
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void later(Runnable task)
    {
        handler.post(task);
    }

    public static synchronized void register(String sipServer, final String user, String password, int port, String localAddress, String userAgent, boolean force, boolean isSSL)
            throws PjsipException
    {
        if (sipServer == null || sipServer.length() == 0)
            throw new PjsipException("no SIP server");
        // Registration succeeds whenever the user and password are non-empty, whatever the server,
        // port or password value; a real registrar would check the credentials.
        final boolean authorized = user != null && user.length() > 0 && password != null && password.length() > 0;
        registered = authorized;
        PjsipManager.user = user;
        PjsipManager.server = sipServer;
        later(new Runnable() {
            @Override
            public void run()
            {
                if (authorized)
                    callback.onRegistrationStateChanged(0, 200, "OK");
                else
                    callback.onRegistrationStateChanged(0, 401, "Unauthorized");
            }
        });
    }

    public static synchronized void unregister() throws PjsipException
    {
        registered = false;
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onRegistrationStateChanged(0, 0, "Unregistered");
            }
        });
    }

    public static synchronized void shutdown()
    {
        registered = false;
        registrationState = 0;
        calls.clear();
    }

    public static synchronized int getRegistrationState()
    {
        return registrationState;
    }

    public static synchronized String getStatusInfo()
    {
        return "registration: " + registrationState + " calls: " + calls.size();
    }

    public static synchronized int makeCall(String remUri, boolean hasAudio, boolean hasVideo) throws PjsipException
    {
        return startCall(remUri, hasVideo);
    }

    public static synchronized int makeCall(String remUri, boolean videoMode, String referor) throws PjsipException
    {
        return startCall(remUri, videoMode);
    }

    private static int startCall(String remUri, boolean video) throws PjsipException
    {
        if (remUri == null || !remUri.startsWith("sip"))
            throw new PjsipException("invalid URI: " + remUri);
        final int id = nextCallId++;
        CallEntry call = new CallEntry(remUri);
        call.video = video;
        calls.put(id, call);
        later(new Runnable() {
            @Override
            public void run()
            {
                // Every outgoing call rings and is answered at once, with no remote party
                // involved.
                callback.onCallStateChanged(id, 1, 0, "");
                callback.onCallStateChanged(id, 3, 180, "Ringing");
                if (confirm(id))
                {
                    callback.onCallStateChanged(id, 5, 200, "OK");
                    callback.onMediaStateChanged(id, 1);
                }
            }
        });
        return id;
    }

    private static synchronized boolean confirm(int id)
    {
        CallEntry call = calls.get(id);
        if (call == null || call.confirmed)
            return false;
        call.confirmed = true;
        return true;
    }

    private static CallEntry call(int callId) throws PjsipException
    {
        CallEntry call = calls.get(callId);
        if (call == null)
            throw new PjsipException("no call " + callId);
        return call;
    }

    /**
     * Answers an incoming call; the engine knows of it from the INCOMING_CALL it reported.
     */
    public static synchronized void answerCall(final int callId) throws PjsipException
    {
        if (!calls.containsKey(callId))
            calls.put(callId, new CallEntry(null));
        later(new Runnable() {
            @Override
            public void run()
            {
                if (confirm(callId))
                {
                    callback.onCallStateChanged(callId, 4, 200, "OK");
                    callback.onCallStateChanged(callId, 5, 200, "OK");
                    callback.onMediaStateChanged(callId, 1);
                }
            }
        });
    }

    /**
     * Ends a call: an answered one with BYE (200), an unanswered incoming one with 603 Decline.
     */
    public static synchronized void hangUp(final int callId) throws PjsipException
    {
        CallEntry call = calls.remove(callId);
        final int status = call != null && (call.confirmed || call.uri != null) ? 200 : 603;
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onCallStateChanged(callId, 6, status, status == 200 ? "Normal call clearing" : "Decline");
            }
        });
    }

    public static synchronized void setHold(final int callId, final boolean hold) throws PjsipException
    {
        call(callId).hold = hold;
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onMediaStateChanged(callId, hold ? 2 : 1);
            }
        });
    }

    public static synchronized boolean isOnHold(int callId)
    {
        CallEntry call = calls.get(callId);
        return call != null && call.hold;
    }

    /**
     * Transfers a call (REFER); the transferred call ends once the target takes it.
     */
    public static synchronized void transferCall(int callId, String uri, int operation) throws PjsipException
    {
        call(callId);
        if (uri == null || !uri.startsWith("sip"))
            throw new PjsipException("invalid URI: " + uri);
        // The call ends at once, rather than after the target accepts the REFER as in a real
        // transfer.
        hangUp(callId);
    }

    public static synchronized void updateCall(final int callId)
    {
        if (!calls.containsKey(callId))
            return;
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onMediaStateChanged(callId, 1);
            }
        });
    }

    public static synchronized void sendDtmf(int callId, String digits) throws PjsipException
    {
        // The digits are only stored; no tones are sent into the call.
        call(callId).dtmf.append(digits);
    }

    public static synchronized void setAudioVolume(int callId, int volume) throws PjsipException
    {
        // The volume is ignored; only the call's existence is checked.
        call(callId);
    }

    public static synchronized void setCallVideo(final int callId, final boolean isVideoCall) throws PjsipException
    {
        call(callId).video = isVideoCall;
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onVideoModeChanged(callId, isVideoCall ? 1 : 0);
            }
        });
    }

    public static synchronized void setVideoDirection(int callId, boolean sendsVideo) throws PjsipException
    {
        setCallVideo(callId, sendsVideo);
    }

    public static synchronized void stopVideo(int callId)
    {
        if (calls.containsKey(callId))
        {
            try
            {
                setCallVideo(callId, false);
            }
            catch (PjsipException e)
            {
            }
        }
    }

    public static synchronized void closeVideo(int callId)
    {
        stopVideo(callId);
    }

    public static synchronized void sendMessage(String to, String body, String mime, String id) throws PjsipException
    {
        sendMessageWithConfirmation(to, null, body, mime, id);
    }

    public static synchronized void sendMessageWithConfirmation(final String to, final String confirmationId, String body, String mime, String id)
            throws PjsipException
    {
        if (to == null || !to.startsWith("sip"))
            throw new PjsipException("invalid URI: " + to);
        final int status = registered ? 200 : 408;
        if (registered && body != null && body.startsWith("~[GETVOICEMAIL]"))
            sendVoicemailList(user, server);
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onMessageSendStatus(to, confirmationId, status);
            }
        });
    }

    public static synchronized int sendInfo(int callId, String body)
    {
        CallEntry call = calls.get(callId);
        if (call == null)
            return -1;
        // The body is only recorded; no INFO request is sent.
        call.info.add(body);
        return 0;
    }

    public static synchronized void subscribePresence(String uri)
    {
        addBuddy(uri, true);
    }

    public static synchronized void setPresence(String status, int activity, int gsmActivity)
    {
        // Only the note is kept; the activity values are dropped and nothing is published.
        presenceNote = status;
    }

    public static synchronized int addBuddy(String uri, boolean subscription)
    {
        if (!buddies.containsKey(uri))
            buddies.put(uri, 0);
        return 0;
    }

    public static synchronized int updateBuddy(String uri, boolean subscription)
    {
        return buddies.containsKey(uri) ? 0 : -1;
    }

    public static synchronized int removeBuddy(String uri)
    {
        return buddies.remove(uri) != null ? 0 : -1;
    }

    public static synchronized int getBuddyStatus(String uri)
    {
        Integer status = buddies.get(uri);
        return status == null ? -1 : status;
    }

    /**
     * A MESSAGE from outside to the registered user; other users' messages are not for this phone.
     */
    public static synchronized void deliverIncomingMessage(final String fromUri, String toLogin, final String contentType, final String body)
    {
        if (!registered || toLogin == null || !toLogin.equals(user))
            return;
        final String id = String.valueOf(++messageId);
        later(new Runnable() {
            @Override
            public void run()
            {
                callback.onMessageReceived(fromUri, contentType, body, id);
            }
        });
    }

    private static void sendVoicemailList(final String login, final String host)
    {
        new Thread() {
            @Override
            public void run()
            {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServiceAddresses.resolve("https://voip-service.example/voicemail.ashx")).openConnection();
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(("l=" + URLEncoder.encode(login, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) > 0)
                        answer.write(buffer, 0, read);
                    in.close();
                    deliverIncomingMessage("sip:" + login + "@" + host, login, "application/xml", answer.toString("UTF-8"));
                }
                catch (Exception e)
                {
                    System.err.println("PjsipManager voicemail list: " + e);
                }
            }
        }.start();
    }
}
