package com.jalvatra.media.audio;

import android.media.AudioManager;

class ModeResetTask implements Runnable {
    final AudioController controller;

    ModeResetTask(final AudioController controller) {
        this.controller = controller;
    }

    /**
     * Runs from the executor 5000 ms after normal mode is prepared, unless a call has set its
     * mode since.
     */
    @Override
    public void run() {
        if ("com.jalvatra.audio.IN_CALL".equals(controller.currentAction))
            return;

        controller.setAudioMode(AudioManager.MODE_NORMAL);

        // The mode is read back and set again directly if the first call did not take.
        if (AudioManager.MODE_NORMAL != controller.audioManager.getMode()) {
            controller.audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
