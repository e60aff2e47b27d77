/*
 * Drives one call's screen: on create and on each new intent it picks the call by the intent's
 * EXTRA_CALL_ID, or else the first current call, and closes at once when there is none. Engine
 * state and video events come in through onCallState and onVideoMode, which drop events for other
 * call ids. showState turns each state number into the label, the button set, ringing and the
 * security and video parts. All control buttons share one listener object and all DTMF keys
 * another, and the static inCall flag is true from onCreate to onDestroy.
 */
package com.dalromex.five7.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactsActivity;
import com.dalromex.five7.contacts.ContactsActivityPopup;
import com.dalromex.five7.contacts.PickMode;
import com.dalromex.five7.dialer.widget.CallSrtpContent;
import com.dalromex.five7.dialer.widget.VideoContent;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

/**
 * Call screen for outgoing and incoming calls; follows the engine's call state broadcasts and
 * closes when the call is disconnected.
 */
public class NewCallingActivity extends BaseActivity {

    /**
     * Request code for the contact picker; onActivityResult acts only on results that carry this
     * code.
     */
    static final int REQUEST_TRANSFER = 16;

    /**
     * Static, so isInCall can be asked without a reference to the screen.
     */
    private static boolean inCall = false;

    SipCall call;
    /**
     * -1 means no id is known yet; findCall then takes the first call, and onCallState adopts the
     * first id it sees.
     */
    private int callId = -1;
    private boolean incoming;
    /**
     * Guards the ringer so start and stop reach the buddy manager once per change, however often
     * showState repeats a state.
     */
    private boolean ringing;
    private boolean muted;
    private boolean held;

    private TextView nameView;
    private TextView stateView;
    private TextView dtmfDigitsView;
    private View incomingButtons;
    private View callButtons;
    private View dtmfPad;
    VideoContent videoContent;
    private CallSrtpContent srtpContent;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * screen.
     */
    private final BroadcastReceiver callReceiver = new CallScreenReceiver(this);

    /**
     * True while a call screen exists.
     */
    public static boolean isInCall() {
        return inCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inCall = true;
        setContentView(R.layout.calling_activity);

        nameView = (TextView) findViewById(R.id.call_name);
        stateView = (TextView) findViewById(R.id.call_state);
        dtmfDigitsView = (TextView) findViewById(R.id.call_dtmf_digits);
        incomingButtons = findViewById(R.id.call_incoming_buttons);
        callButtons = findViewById(R.id.call_buttons);
        dtmfPad = findViewById(R.id.call_dtmf_pad);
        videoContent = (VideoContent) findViewById(R.id.call_video);
        srtpContent = (CallSrtpContent) findViewById(R.id.call_srtp);

        View.OnClickListener controls = new CallControlClickListener(this);
        // Every id here must exist in the layout, or findViewById returns null and setting the
        // listener throws.
        int[] buttons = { R.id.call_accept, R.id.call_reject, R.id.call_hangup, R.id.call_mute, R.id.call_hold,
                R.id.call_speaker, R.id.call_dtmf, R.id.call_transfer, R.id.call_video_button };
        for (int id : buttons) {
            findViewById(id).setOnClickListener(controls);
        }
        ViewGroup keys = (ViewGroup) dtmfPad;
        View.OnClickListener dtmfKeys = new DtmfKeyClickListener(this);
        // Every child of the DTMF pad gets the key listener, so the pad should hold only keys.
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(dtmfKeys);
        }

        IntentFilter filter = new IntentFilter("com.dalromex.five7.CALLSTATE_CHANGED");
        filter.addAction("com.dalromex.five7.VIDEOMODE_CHANGED");
        registerReceiver(callReceiver, filter);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Ringing is stopped and the security monitor thread interrupted before the flag clears
        // and the screen goes away.
        unregisterReceiver(callReceiver);
        stopRinging();
        srtpContent.stop();
        inCall = false;
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        // A new intent without this extra keeps the id already held.
        if (intent.hasExtra("EXTRA_CALL_ID")) {
            callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
        }
        call = findCall();
        if (call == null) {
            Logger.warn("NewCallingActivity: no call, closing");
            finish();
            return;
        }
        incoming = call.isIncoming();
        nameView.setText(VippieApplication.getDisplayName(call.getUri().getUser()));
        // An incoming call not yet answered shows state 2 with accept and reject; otherwise it
        // shows 5 when established, else 1.
        if (incoming && !call.isAnswered()) {
            showState(2);
        } else {
            showState(call.isEstablished() ? 5 : 1);
        }
    }

    /**
     * The call with this screen's id, or the first current call when the id is not known.
     */
    private SipCall findCall() {
        SipCall[] calls = VippieApplication.getSipManager().getCallsManager().getCalls();

        for (SipCall sipCall : calls) {
            if (callId == -1 || sipCall.getCallId() == callId) {
                return sipCall;
            }
        }
        return null;
    }

    /**
     * Applies an engine call state: 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected.
     */
    void onCallState(int id, int state) {
        // With no id yet, the first event's call id becomes this screen's call.
        if (callId == -1) {
            callId = id;
        }
        if (id != callId) {
            return;
        }
        // The call is looked up again only when the one held is missing or has another id.
        if (call == null || call.getCallId() != id) {
            call = findCall();
        }
        showState(state);
    }

    void onVideoMode(int id, boolean video) {
        // While callId is still -1, every video event is dropped, because only onCallState adopts
        // an id.
        if (id != callId) {
            return;
        }
        if (video) {
            videoContent.getVideoListener().onStart();
        } else {
            videoContent.getVideoListener().onStop();
        }
    }

    private void showState(int state) {
        // The state number indexes the call_states array directly, e.g. state 5 shows its sixth
        // string, so the array's order must follow the numbering above.
        stateView.setText(getResources().getStringArray(R.array.call_states)[state]);
        // Only an incoming call in state 2 or 3 shows accept and reject and rings; an outgoing
        // call in state 3 keeps the normal buttons.
        boolean waiting = incoming && (state == 2 || state == 3);

        incomingButtons.setVisibility(waiting ? View.VISIBLE : View.GONE);
        callButtons.setVisibility(waiting ? View.GONE : View.VISIBLE);
        if (waiting) {
            startRinging();
        } else {
            stopRinging();
        }
        // Confirmed starts the security monitor for the call; disconnected clears the video and
        // closes the screen, and onDestroy then stops ringing and the monitor.
        if (state == 5) {
            srtpContent.setCall(call);
        } else if (state == 6) {
            videoContent.setCall(null);
            finish();
        }
    }

    private void startRinging() {
        if (!ringing) {
            ringing = true;
            VippieApplication.getSipManager().getBuddyManager().startRinging(call);
        }
    }

    private void stopRinging() {
        if (ringing) {
            ringing = false;
            VippieApplication.getSipManager().getBuddyManager().stopRinging(call);
        }
    }

    void accept() {
        // Ringing stops before answering; on failure the error is only logged and the screen stays
        // open.
        stopRinging();
        try {
            VippieApplication.getSipManager().getCallsManager().accept(call, call.isVideoRequested());
        } catch (SipException e) {
            Logger.error("NewCallingActivity: accept failed: " + e);
        }
    }

    void reject() {
        stopRinging();
        try {
            VippieApplication.getSipManager().getCallsManager().reject(call);
        } catch (SipException e) {
            Logger.error("NewCallingActivity: reject failed: " + e);
        }
        // The screen closes even when the reject request failed.
        finish();
    }

    void hangup() {
        try {
            // On success the screen stays until state 6 arrives; only a failed hangup closes it
            // here.
            VippieApplication.getSipManager().getCallsManager().hangup(call);
        } catch (SipException e) {
            Logger.error("NewCallingActivity: hangup failed: " + e);
            finish();
        }
    }

    void toggleMute(View button) {
        try {
            // The flag and the button change only after setMuted returns, so a failure leaves both
            // as they were.
            VippieApplication.getSipManager().getCallsManager().setMuted(call, !muted);
            muted = !muted;
            button.setSelected(muted);
        } catch (SipException e) {
            Logger.error("NewCallingActivity: mute failed: " + e);
        }
    }

    void toggleHold(View button) {
        try {
            // held is a local toggle flipped each time hold returns without error; hold itself
            // gets no on or off argument.
            VippieApplication.getSipManager().getCallsManager().hold(call);
            held = !held;
            button.setSelected(held);
        } catch (SipException e) {
            Logger.error("NewCallingActivity: hold failed: " + e);
        }
    }

    void toggleSpeaker(View button) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the speaker setting from the system rather than a field, so the button follows
        // changes made elsewhere.
        boolean speaker = !audioManager.isSpeakerphoneOn();

        audioManager.setSpeakerphoneOn(speaker);
        button.setSelected(speaker);
    }

    void toggleDtmfPad() {
        dtmfPad.setVisibility(dtmfPad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void sendDtmf(String digit) {
        try {
            VippieApplication.getSipManager().getCallsManager().sendDtmf(call, digit);
            // A digit is shown only after it was sent.
            dtmfDigitsView.append(digit);
        } catch (SipException e) {
            Logger.error("NewCallingActivity: DTMF failed: " + e);
        }
    }

    void toggleVideo() {
        try {
            // The video surface's visibility decides between stop and start, so it serves as the
            // video state.
            if (videoContent.isVideoShown()) {
                VippieApplication.getSipManager().getCallsManager().stopVideo(call);
            } else {
                VippieApplication.getSipManager().getCallsManager().startVideo(call);
            }
        } catch (SipException e) {
            Logger.error("NewCallingActivity: video failed: " + e);
        }
    }

    void pickTransferTarget() {
        Intent intent = new Intent(this, ContactsActivityPopup.class);
        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER_FOR_TRANSFER, intent);
        startActivityForResult(intent, REQUEST_TRANSFER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the call as it is; the target is read
        // from the uri extra.
        if (requestCode == REQUEST_TRANSFER && resultCode == Activity.RESULT_OK && data != null) {
            SipUri target = (SipUri) data.getParcelableExtra("uri");
            try {
                VippieApplication.getSipManager().getCallsManager().transfer(call, target);
            } catch (SipException e) {
                Logger.error("NewCallingActivity: transfer failed: " + e);
            }
        }
    }
}
