/*
 * Adapts the shared calls-manager base to this app. It picks the call class for a URI and starts
 * the incoming and outgoing call screens with the call's id, URI, type, state and video flag as
 * extras. It drives the audio controller through ringing, in-call and normal modes and writes
 * connected, missed and rejected calls to the call log. Its four call broadcast receivers are
 * registered together by registerReceivers, which sets the state getState reports to 4, and
 * removed together by unregisterReceivers, which resets it to 0. Call operations are delegated to
 * the call objects after a cast, except rejection, which hangs up through the bound SIP service.
 */
package com.dalromex.five7.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.push.PushNotificationActivity;
import com.dalromex.five7.util.NotificationHelper;
import com.jalvatra.media.audio.AudioController;
import com.jalvatra.sip.AbstractSipCall;
import com.jalvatra.sip.BaseSipCall;
import com.jalvatra.sip.Call;
import com.jalvatra.sip.CallsManagerBase;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Calendar;

/**
 * sip calls manager implementation
 */
public class SipCallsManager extends CallsManagerBase
{            
	//broadcast receivers
    private BroadcastReceiver callStateReceiver = new CallStateReceiver(SipCallsManager.this);
    private BroadcastReceiver mediaStateReceiver = new MediaStateReceiver(SipCallsManager.this);    
    private BroadcastReceiver videoModeReceiver = new VideoModeReceiver(SipCallsManager.this);    
    private BroadcastReceiver incomingVideoOfferReceiver = new IncomingVideoOfferReceiver(SipCallsManager.this);
    
    //owner android context
    private Context context;
    
    //local state
    private int state = 0;
        
    //constructor
    protected SipCallsManager(Context context)
    {
        Logger.info("SipCallsManager.create()");
        // Receiver registration and removal, activity launches, audio mode changes and the
        // telephony lookup all go through this context, kept for the manager's lifetime.
        this.context = context;
    }
    
    /**
     * Stamps the entry with the current time; the duration is passed through, and every caller in
     * this class passes 0. Failures are logged and swallowed so call teardown and rejection carry
     * on.
     */
    private static void saveCallToLog(SipUri uri, int type, int duration)
    {
    	Logger.debug("SipCallsManager - saving call to call log: " + uri);
    	
        try
        {
   			VippieApplication.getCallsLog().addCall(uri, type, duration, Calendar.getInstance().getTime());
        }
        catch (Exception e)
        {
            Logger.error("SipCallsManager - error saving to call log: " + e);
        }    	
    }
    
    //handle client events
    private void handleEvent(int event)
    {
        // Only cause 402 has an action, opening the push notification screen; every other cause
        // passed from onCallStatus is ignored.
        switch (event)
        {
        case 402:
            startPushNotificationActivity();
            break;
        }
    }
    
    private void startPushNotificationActivity()
    {
        Intent intent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
        intent.putExtra("push_notification_type", 4);
        VippieApplication.getContext().startActivity(intent);
    }
    
    @Override
    protected BaseSipCall createCall(SipUri uri, int type, boolean video) 
    {
        // URIs that SipServersManager judges off-net or voicemail from the URI string get an
        // OutgoingSipCall; every other URI gets a plain SipCall.
        return SipServersManager.isOffnetOrVoicemail(uri.toString()) ? new OutgoingSipCall(uri, type, video) : new SipCall(uri, type, video);
    }
    
    @Override
    protected void registerReceivers(SipEngine sipengine)
    {
        // The base class registers its receivers first, on every call, even when this class's
        // receivers are already in place.
        super.registerReceivers(sipengine);
        
        //registered once until unregistered: a receiver registered twice gets each broadcast twice
        if (this.state == 4)
            return;
        
        //add our state
        this.state = 4;
   
        //receivers
        try
        {
            // Each receiver is registered in its own try, so one failure does not stop the others;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            context.registerReceiver(callStateReceiver, new IntentFilter("com.dalromex.five7.CALLSTATE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        }
        catch (Exception e)
        {
            Logger.warning("Error registering callStateReceiver - already registered?" + e);
        }
        
        try
        {
            context.registerReceiver(videoModeReceiver, new IntentFilter("com.dalromex.five7.VIDEOMODE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        }
        catch (Exception e)
        {
            Logger.warning("Error registering videoModeReceiver - already registered?" + e);
        }

        try
        {
            context.registerReceiver(incomingVideoOfferReceiver, new IntentFilter("com.dalromex.five7.INTENT_REMOTE_VIDEO_OFFER"), Context.RECEIVER_NOT_EXPORTED);
        }
        catch (Exception e)
        {
            Logger.warning("Error registering incomingVideoOfferReceiver - already registered?" + e);
        }

        try
        {
            context.registerReceiver(mediaStateReceiver, new IntentFilter("com.dalromex.five7.MEDIASTATE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        }
        catch (Exception e)
        {
            Logger.warning("Error registering mediaStateReceiver - already registered?" + e);
        }
    }        
    
    /**
     * unregister events
     */
    @Override
    protected void unregisterReceivers()
    {
        super.unregisterReceivers();
        // The state is reset before the receivers are removed, so a later registerReceivers
        // registers them again even if a removal below fails.
        this.state = 0;
        
        try
        {
            // Each removal has its own try because Android throws for a receiver that is not
            // registered, and one such receiver must not stop the rest from being removed.
            context.unregisterReceiver(callStateReceiver);
        }
        catch (Exception e)
        {
            Logger.warning("SipCallsManager error while unregistering receiver: " + e);
        }

        try
        {
            context.unregisterReceiver(videoModeReceiver);
        }
        catch (Exception e)
        {
            Logger.warning("SipCallsManager error while unregistering receiver: " + e);
        }

        try
        {
            context.unregisterReceiver(incomingVideoOfferReceiver);
        }
        catch (Exception e)
        {
            Logger.warning("SipCallsManager error while unregistering receiver: " + e);
        }
        
        try
        {
            context.unregisterReceiver(mediaStateReceiver);
        }
        catch (Exception e)
        {
            Logger.warning("SipCallsManager error while unregistering receiver: " + e);
        }
    }        
    
    @Override
    public int getState() 
    {
        return this.state;
    }
    
    @Override
    protected int getInvalidCallId()
    {
        // This manager reports -1 as the invalid call id; makeCall likewise refuses negative ids.
        return -1;
    }    
    
    /**
     * Builds a launch intent for the outgoing-call screen with no call extras; unlike
     * notifyOutgoingCall, it brings an existing screen to the front with REORDER_TO_FRONT instead
     * of clearing the activities above it.
     */
    public static Intent createOutgoingCallIntent()
    {
        Intent intent = new Intent("com.dalromex.five7.ACTION_SIP_OUTGOING_CALL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }    

    @Override
    protected void notifyOutgoingCall(Call call)
    {
        // The outgoing screen starts with the call's extras from putCallExtras before the base
        // class is notified.
        Intent intent = new Intent("com.dalromex.five7.ACTION_SIP_OUTGOING_CALL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        putCallExtras(call, intent);
        context.startActivity(intent);
        super.notifyOutgoingCall(call);
    }
        
    @Override
    protected void notifyIncomingCall(Call call)
    {
        // Audio switches to ringing before the incoming screen starts; onCallStatus later moves it
        // to in-call and onCallClosed back to normal.
        AudioController.sendRinging(context);

        Intent intent = new Intent("com.dalromex.five7.ACTION_SIP_INCOMING_CALL");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        putCallExtras(call, intent);
        context.startActivity(intent);
        super.notifyIncomingCall(call);
    }    
    
    private void putCallExtras(Call call, Intent intent)
    {
        // Each cast requires a SipCall; a call of another class throws ClassCastException before
        // the activity is launched.
        intent.putExtra("EXTRA_CALL_ID", ((SipCall) call).getCallId());
        intent.putExtra("EXTRA_CALL_URI", ((SipCall) call).getUri());
        intent.putExtra("EXTRA_CALL_TYPE", ((SipCall) call).getType());
        intent.putExtra("EXTRA_CALL_STATE", ((SipCall) call).getState());
        intent.putExtra("EXTRA_CALL_VIDEO", ((SipCall) call).isVideoRequested());
    }
    
    @Override
    protected void onCallStatus(Call call, int status, int cause)
    {
        // Only status 4 switches audio to in-call, while the cause is passed to handleEvent
        // whatever the status.
        if (status == 4)
            AudioController.sendInCall(context);
        handleEvent(cause);
    }
    
    @Override
    protected void onCallClosed(BaseSipCall call)
    {
        // Audio returns to normal first, for every closed call.
        AudioController.sendNormal(context);
        SipCall sipCall = (SipCall) call;
        //the other side ended a call nobody answered
        if (sipCall.isIncoming() && !sipCall.isAnswered() && sipCall.getStatusCode() != 603)
        {
            // An unanswered incoming call whose status code is not 603 is logged with type 2, the
            // same type rejectCall uses, and raises a missed-call notification for the caller's
            // user part.
            saveCallToLog(sipCall.getUri(), 2, 0);
            NotificationHelper.showMissedCallNotification(context, sipCall.getUri().getUser());
        }
        // A call that was connected goes to the call log as outgoing (0) or incoming (1).
        if (call instanceof AbstractSipCall && ((AbstractSipCall) call).isAnswered())
            saveCallToLog(((AbstractSipCall) call).getUri(), ((AbstractSipCall) call).isOutgoing() ? 0 : 1, 0);
        super.onCallClosed(call);
    }    

    @Override
    protected int makeCall(Call call)
            throws SipException
    {
        SipCall sipcall = (SipCall) call;
        // Ringing audio starts before the stack places the call and is not reset here if placing
        // fails.
        AudioController.sendRinging(context);

        int id = 0;           
        try
        {
            Logger.debug("SipCallsManager making " + sipcall);
            // Any exception from the call is wrapped in SipException, and a negative id is
            // rejected below, so callers only receive ids of 0 or more.
            id = sipcall.makeCall();
            Logger.info("SipCallsManager - makeCall - assigned call id: " + sipcall);
        }
        catch (Exception e)
        {
            throw new SipException(e);
        }

        if (id < 0)
            throw new SipException("PJSipCall: id < 0");

        return id;
    }
    
    @Override
    protected void acceptCall(Call call, boolean video)
            throws SipException
    {
        BaseSipCall sipcall = (BaseSipCall) call;
        // A second accept for the same call is logged and ignored instead of reaching the call
        // again.
        if (sipcall.isAccepted())
        {
            Logger.warning("SipCallsManager call accept ignored, already accepted: " + call);
            return;
        }        
      
        sipcall.accept(video);
    }    
    
    @Override
    protected void holdCall(Call call)
        throws SipException
    {
        ((BaseSipCall) call).hold();
    }    

    @Override
    public void setMuted(Call call, boolean muted)
        throws SipException
    {        
        ((BaseSipCall) call).setMuted(muted);
    }    
    
    @Override
    public void sendDtmf(Call call, String digit)
        throws SipException
    {
        ((BaseSipCall) call).sendDtmf(digit);
    }    
    
    @Override
    protected void terminateCall(Call call)
        throws SipException
    {
        ((BaseSipCall) call).terminate();
    }

    @Override
    protected void transferCall(Call call, SipUri targetdialog) 
            throws SipException
    {
        ((BaseSipCall) call).transfer(targetdialog);
    }
    
    /**
     * Redirect transfers the call to the other call's URI; the cast here requires a SipCall, where
     * transferCall only needs a BaseSipCall.
     */
    @Override
    protected void redirectCall(Call call, Call target_call) 
            throws SipException
    {
        ((SipCall) call).transfer(target_call.getUri());            
    }

    @Override
    protected void rejectCall(Call call) 
    {
        // Rejection hangs up through the bound SIP service by call id, not through the call object
        // as terminateCall does.
        int id = ((BaseSipCall) call).getCallId();
        Logger.debug("SipCallsManager - rejecting call: " + id);
        
        try
        {
            // Any failure, including no service bound yet so getService returns null, is only
            // logged, so the call is still logged as type 2 and announced as missed below.
            SipManager.getService().hangUp(id);
            Logger.debug("SipCallsManager - call rejected: " + id);
        }
        catch (Exception e)
        {
            Logger.warning("SipCallsManager - call reject error! " + e);
        }
                
        //save to call log
        saveCallToLog(call.getUri(), 2, 0);
        NotificationHelper.showMissedCallNotification(context, call.getUri().getUser()); 
    }    
    
    @Override
    public int getPhoneCallState() 
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        int result = 0;
        // Maps the platform state to this app's codes: IDLE gives 0, RINGING 1, OFFHOOK 2, and any
        // other value falls back to 0.
        switch (tm.getCallState())
        {
            case TelephonyManager.CALL_STATE_IDLE:
                {
                    result = 0;
                    break;
                }
            case TelephonyManager.CALL_STATE_OFFHOOK:
                {
                    result = 2;
                    break;
                }
            case TelephonyManager.CALL_STATE_RINGING:
                {
                    result = 1;
                    break;
                }    
            default:
                {
                    result = 0;
                    break;
                }    
        }
        
        return result;
    }
    
    /**
     * get call description
     * @param call
     * @return description
     */
    @Override
    public String getCallDescription(Call call)
    {
        return ((BaseSipCall) call).getDescription();
    }
}
