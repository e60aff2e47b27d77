/*
 * Handles the app's call audio: volume keys, incoming-call ringing, vibration, the dialing tone,
 * hold music and the incoming-message sound, plus mute and hold, which go to the SIP service.
 * Ringing and vibrating each run in a RingThread kept in a field, so a second start is ignored
 * until the matching stop clears that field. The dialing tone and hold music share the single
 * mediaPlayer field, so whichever starts first blocks the other until it is stopped. Mute and hold
 * queries return false when the service call throws.
 */
package com.dalromex.five7.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.service.ISipService;
import com.jalvatra.sip.BaseAudioManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipState;
import com.jalvatra.util.Logger;

public class SipAudioManager extends BaseAudioManager {

    protected Context context;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    
    /**
     * Shared by the dialing tone and hold music; null means neither is playing.
     */
    protected MediaPlayer mediaPlayer;

    /**
     * Non-null while a ring or vibration thread is active; the stop methods set it to null so the
     * next start builds a fresh thread.
     */
    protected RingThread incomingRingThread;
    protected RingThread smsRingThread;
    
    SipAudioManager(Context context) {
        super();
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void raiseCallVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void lowerCallVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void raiseRingVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

    }

    @Override
    public void lowerRingVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    private Uri incomingCallUri(){
        return getRawUri(R.raw.incoming_call);
    }

    private Uri incomingSmsUri(){
        return getRawUri(R.raw.incoming_sms);
    }

    @Override
    public void startRinging(SipCall call) {
        if(incomingRingThread == null) {
            Uri uri;
            
            Logger.debug("SipAudioManager: is default vippie ringtone enabled?: " + VippieApplication.getSettings().isDefaultRingtoneEnabled());
            
            // Uses either the bundled incoming_call resource or the ringtone chosen in settings; a
            // null choice gives a thread that only vibrates.
            if (VippieApplication.getSettings().isDefaultRingtoneEnabled()){
                uri = incomingCallUri();            
            } else {
                uri = VippieApplication.getSettings().getRingtone();
            }            
            
            incomingRingThread = new RingThread(this, uri, true);
            incomingRingThread.start();
        }
    }

    @Override
    public void stopRinging(SipCall call) {
        if(incomingRingThread != null) {
            // The thread sees the cleared flag within one 100 ms tick and releases its own player,
            // so nothing is released here.
            incomingRingThread.stopRinging();
            incomingRingThread = null;
        }
    }

    
    @Override
    public synchronized void startVibrating(SipCall call) {
        if (smsRingThread == null) {
            // A null uri makes the thread vibrate with no sound.
            smsRingThread = new RingThread(this, null, true);
            smsRingThread.start();
        }
    }

    @Override
    public synchronized void stopVibrating(SipCall call) {
        if (smsRingThread != null) {
            smsRingThread.stopRinging();
            smsRingThread = null;
        }
    }

    
    @Override
    public synchronized void startDialing(SipCall call) {
        Logger.debug("SipAudioManager - Start dialing");
        if (mediaPlayer == null) {
            // Plays the dialing tone on the voice-call stream at 80% volume, looping until
            // stopDialing.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            try {
                mediaPlayer.setDataSource(context, getRawUri(R.raw.dialing));
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.8f, 0.8f);
            } catch (Exception ex) {
                Logger.info(ex);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }
    
    private Uri getRawUri(int id){
        return Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), id));
    }

    @Override
    public synchronized void stopDialing(SipCall call) {
        Logger.debug("SipAudioManager - Stop dialing");
        if (mediaPlayer != null) {
            try {
                // Stops before releasing; setting the field to null lets startDialing or
                // startMusicOnHold create a new player.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void startMusicOnHold(SipCall call) {
        // Does nothing while the dialing tone still holds mediaPlayer, so hold music starts only
        // after stopDialing.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            try {
                mediaPlayer.setDataSource(context, getRawUri(R.raw.onhold));
                mediaPlayer.prepare();
                mediaPlayer.setVolume(0.8f, 0.8f);
                mediaPlayer.setLooping(true);
            } catch (Exception ex) {
                Logger.warn("Smth is wrong with start play music on hold", ex);
            }
            mediaPlayer.start();

        }
    }

    @Override
    public void stopMusicOnHold(SipCall call) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
                Logger.warn("Smth is wrong with stop play music on hold", ex);
            }
        }
    }    
    
    @Override
    public void playMessageSound() {
        // First vibrates for 200 ms, but only when the ringer is not silent.
        vibrateOnce(context);
        
        Uri uri;
        Ringtone ringtone = null;
        
        Logger.debug("SipAudioManager: is default vippie sms ringtone enabled?: " + VippieApplication.getSettings().isDefaultSmsRingtoneEnabled());

        
        if (VippieApplication.getSettings().isDefaultSmsRingtoneEnabled()){
            uri = incomingSmsUri();            
        } else {
            uri = VippieApplication.getSettings().getSmsRingtone();
        }

        // If the chosen URI yields no Ringtone, the system default notification sound is tried
        // instead; a null URI plays nothing.
        if(uri != null) {
            ringtone = RingtoneManager.getRingtone(context, uri);

            if (ringtone == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(context, uri);
            }
        }

        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void vibrateOnce(Context context) {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && isRingerAudible(context)) {
            vibrator.vibrate(200);
        }
    }

    public static boolean isRingerAudible(Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Builds, prepares and starts a player synchronously, setting the source, stream type, looping
     * and completion listener before prepare. A non-looping player releases itself at the end
     * through CompletionReleaser; a looping one must be released by its owner. Any failure
     * releases the player. The result is null only when construction itself throws, so a non-null
     * result may already be released.
     */
    final MediaPlayer startPlayer(Uri uri, int streamType, boolean loop) {
        MediaPlayer mediaPlayer = null;
        try {
            // init player
            mediaPlayer = new MediaPlayer();
            Logger.debug("SipAudioManager playing with media player: " + uri);

            // set data source
            mediaPlayer.setDataSource(context, uri);

            // set stream type
            mediaPlayer.setAudioStreamType(streamType);

            // set loop
            mediaPlayer.setLooping(loop);

            // set listener for releasing at player dispose
            mediaPlayer.setOnCompletionListener(new CompletionReleaser(this));

            mediaPlayer.prepare();

            // ok - start
            mediaPlayer.start();
        } catch (Exception ex) {
            Logger.warn("SipAudioManager error starting media player");
            
            releasePlayer(mediaPlayer);
            
        }
        return mediaPlayer;
    }

    void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // stop and release are tried separately, so a player whose stop throws is still
            // released.
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
                Logger.warn("SipAudioManager error stoping media player: " + ex);
            }
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                Logger.warn("SipAudioManager error releasing media player: " + ex);
            }
        }
    }

    @Override
    public void setMute(int id, boolean mute) {
        // Failures are logged and otherwise ignored, as in setHold.
        try {
            getService().setCallMute(id, mute);
        } catch (Exception e) {
            Logger.info(e);
        }
    }

    @Override
    public boolean isMuted(int id) {
        // Any exception from the service call leaves the default false; isOnHold behaves the same
        // way.
        boolean result = false;
        try {
            result = getService().isCallMuted(id);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void setHold(int id, boolean hold) {
        try {
            getService().setHold(id, hold);
        } catch (Exception e) {
            Logger.info(e);
        }

    }

    @Override
    public boolean isOnHold(int id) {
        boolean result = false;
        try {
            result = getService().isOnHold(id);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onStateChanged(SipState state) {
        super.onStateChanged(state);
    }

    @Override
    public void close() {
        super.close();
    }

    private ISipService getService() {
        return SipManager.getService();
    }
}
