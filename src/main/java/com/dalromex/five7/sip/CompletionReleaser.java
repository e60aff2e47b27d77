/*
 * Releases a MediaPlayer when playback ends by passing it back to the owning SipAudioManager's
 * releasePlayer, which stops and frees it; SipAudioManager.startPlayer attaches one to each player
 * it creates.
 */
package com.dalromex.five7.sip;

import android.media.MediaPlayer;

import com.jalvatra.util.Logger;

class CompletionReleaser implements MediaPlayer.OnCompletionListener {

    final SipAudioManager sipAudioManager;
    
    CompletionReleaser(SipAudioManager sipAudioManager) {
        super();
        this.sipAudioManager = sipAudioManager;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.debug("SipAudioManager releasing media player on completion");
        sipAudioManager.releasePlayer(mediaPlayer);
    }
}
