/*
 * Runs a background loop that plays a looping ringtone and vibrates until stopRinging clears the
 * running flag. run starts the player once, then every 100 ms polls the ringer mode. It drives the
 * vibration pattern while the mode is not silent, and retries startPlayer when the mode changes to
 * normal. The player is built through the owner's startPlayer and released after the loop ends;
 * with a null uri the thread only vibrates.
 */
package com.dalromex.five7.sip;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dalromex.five7.VippieApplication;
import com.jalvatra.util.Logger;

class RingThread extends Thread {

    final SipAudioManager owner;
    
    /**
     * Written under the lock in start and stopRinging; volatile, so the loop in run sees the stop.
     */
    private volatile boolean running = false;
    private Uri uri = null;
    private boolean vibrate = false;
    private MediaPlayer player = null;

    public RingThread(SipAudioManager owner, Uri uri, boolean vibrate){
        super();
        this.owner = owner;
        this.uri = uri;
        this.vibrate = vibrate;
    }
    
    public synchronized void stopRinging(){
        running = false;
    }
    
    @Override
    public synchronized void start(){
        running = true;
        super.start();
    }
    
    @Override
    public void run(){
        // stopRinging can run before this thread is scheduled; the check avoids starting a player
        // for a ring that was already cancelled.
        if(!running){
            return;
        }
        
        int state = this.owner.audioManager.getRingerMode();
        startPlayer();
        
        while(running){
            // Reset on every outer pass, so after an IllegalStateException the vibration pattern
            // restarts from its first pulse.
            int timePassed = -1;
            try{
                while(running){
                    // fetch ringer mode
                    int newState = owner.audioManager.getRingerMode();
    
                    try{
                        Thread.sleep(100);

                        // vibrate pattern: 300 ms at ticks 0 and 6, period of 19 ticks
                        if(vibrate && newState != AudioManager.RINGER_MODE_SILENT){
                            timePassed ++;
                            if(timePassed == 0){
                                this.owner.vibrator.vibrate(300);
                            }else if(timePassed == 6){
                                this.owner.vibrator.vibrate(300);
                            }else if(timePassed == 18){
                                timePassed = -1;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    
                    // Only a change to normal mode triggers an action. startPlayer does nothing
                    // once a player exists, so this starts sound only when none was created
                    // earlier.
                    if(state != newState){
                        switch(newState){
                            case AudioManager.RINGER_MODE_NORMAL:
                                startPlayer();
                                break;
                        }
                        
                        state = newState;
                    }
                }
            }catch(IllegalStateException ex){
                Logger.info(ex);  
            }
        }

        // final cleanup
        releasePlayer();
    }
    
    private void startPlayer(){
        if(uri != null && player == null){
            // The stream comes from settings: the voice-call stream when useCallStreamForRinging
            // is set, otherwise the ring stream; the player always loops.
            int channel = VippieApplication.getSettings().useCallStreamForRinging()? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING;
            player = this.owner.startPlayer(uri, channel, true);
        }
    }
    
    private void releasePlayer(){
        if(player != null){
            player.release();
            player = null;
        }
    }
}
