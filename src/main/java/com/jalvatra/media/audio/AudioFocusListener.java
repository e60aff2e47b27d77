package com.jalvatra.media.audio;

import android.media.AudioManager;

import com.jalvatra.util.Logger;

/** Logs audio focus changes while the controller holds focus for a call. */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final AudioController controller;

    AudioFocusListener(final AudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Only logs the change. Audio focus changes never alter the controller's routing here.
        Logger.debug("AudioController audio focus changed: " + focusChange + " mode: " + controller.audioManager.getMode());
    }
}
