package com.jalvatra.media.audio;

import android.media.AudioManager;
import android.os.Build;

import com.dalromex.five7.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.lang.reflect.Field;

public class AudioConfiguration {
    /**
     * Preferred sample rate.
     */
    private int sampleRate = 16000;

    /**
     * -1 means the mode is detected at runtime.
     */
    private int audioMode = -1;

    private int openSlMode = 1;

    private float micGain = 1.0f;

    /**
     * Bit flags; 4 is preset on devices that need the audio workaround.
     */
    private int hacks = DeviceInfo.needsAudioWorkaround() ? 4 : 0;

    private int audioRoute = -1;

    /**
     * Channel count - 1 by default.
     */
    private int channelCount = 1;

    private int frameMs = 1;

    private AudioFilterConfig filter;

    private boolean bluetoothEnabled = false;

    /**
     * Ordered from highest to lowest rate.
     */
    private static final int[] supportedSampleRates = new int[] { 48000,
            44100, 32000, 22050,
            16000, 11025, 8000 };

    /**
     * Sets Open SL mode.
     *
     * @param openSlMode Open SL mode
     */
    public AudioConfiguration setOpenSlMode(final int openSlMode) {
        this.openSlMode = openSlMode;
        return this;
    }

    /**
     * Sets audio mode configuration for Android AudioManager class instance.
     *
     * @param audioMode
     */
    public AudioConfiguration setAudioMode(final int audioMode) {
        this.audioMode = audioMode;
        return this;
    }

    public AudioConfiguration setMicGain(final float micGain) {
        this.micGain = micGain;
        return this;
    }

    /**
     * Adds hack for particular device.
     *
     * @param hack type of hack
     * @return modified {@link AudioConfiguration}
     */
    public AudioConfiguration addHack(final int hack) {
        this.hacks = this.hacks | hack;
        return this;
    }

    /**
     * Removes particular hack already set for previously created {@link AudioConfiguration}.
     *
     * @param hack type of hack to remove
     * @return modified {@link AudioConfiguration}
     */
    public AudioConfiguration removeHack(final int hack) {
        this.hacks = this.hacks & ~hack;
        return this;
    }

    public AudioConfiguration setFilter(final AudioFilterConfig filter) {
        this.filter = filter;
        return this;
    }

    public AudioConfiguration setAudioRoute(final int route) {
        this.audioRoute = route;
        return this;
    }

    public AudioConfiguration setSampleRate(final int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /**
     * Resolves audio mode for this configuration (specified using
     * {@link AudioConfiguration#setAudioMode(int)}).
     *
     * @return {@link AudioManager#MODE_NORMAL} or {@link AudioManager#MODE_IN_CALL} where set, otherwise the
     * detected mode
     */
    public int resolveAudioMode() {
        switch (this.audioMode) {
            case AudioManager.MODE_IN_CALL:
                return AudioManager.MODE_IN_CALL;
            case AudioManager.MODE_NORMAL:
                return AudioManager.MODE_NORMAL;
            case -1:
                return detectAudioMode();
            default:
                return detectAudioMode();
        }
    }

    /**
     * Checks if particular configuration has certain hack configured.
     *
     * @param hack
     * @return <code>true</code> if specified hack is specified into this configuration.
     */
    public boolean hasHack(final int hack) {
        return (this.hacks & hack) > 0;
    }

    /**
     * @return <code>true</code> if this device supports Open SL streaming frontend.
     */
    public boolean supportsOpenSl() {
        return DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return <code>true</code> if the Open SL mode is 2, or 1 on devices supporting Open SL.
     */
    public boolean usesVoiceCommunication() {
        return this.openSlMode == 2
                || (supportsOpenSl() && this.openSlMode == 1);
    }

    /**
     * Indicates whether this configuration has Bluetooth features enabled.
     *
     * @return <code>true</code> if Bluetooth features must be enabled for this configuration
     */
    public boolean isBluetoothEnabled() {
        return this.bluetoothEnabled;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Detects audio mode using various strategies.
     *
     * @return Default audio mode.
     */
    private int detectAudioMode() {
        // MODE_IN_COMMUNICATION is tried first, then MODE_IN_CALL_NETWORK, then a fallback.
        boolean resolved = false;
        int audioMode = AudioManager.MODE_NORMAL;

        try {
            audioMode = getCommunicationMode();
            Logger.debug("PJSIPAudio MODE_IN_COMMUNICATION present");
            resolved = true;
        } catch (final Exception e) {
            Logger.warn("Error while obtaining MODE_IN_COMMUNICATION: " + e);
        }

        if (!resolved) {
            try {
                audioMode = getNetworkCallMode();
                Logger.debug("PJSIPAudio MODE_IN_CALL_NETWORK present");
                resolved = true;
            } catch (final Exception e) {
                Logger.warn("Error while obtaining MODE_IN_CALL_NETWORK: " + e);
            }
        }

        if (!resolved) {
            // Without the workaround this gives IN_CALL; with it and voice communication the mode
            // stays NORMAL; with it and without voice communication it is set to NORMAL.
            if (!DeviceInfo.needsAudioWorkaround() || usesVoiceCommunication()) {
                if (!DeviceInfo.needsAudioWorkaround())
                    audioMode = AudioManager.MODE_IN_CALL;
            } else
                audioMode = AudioManager.MODE_NORMAL;
        }

        return audioMode;
    }

    /**
     * Finds <code>AudioManager.MODE_IN_COMMUNICATION</code> value using Java reflection.
     *
     * @return <code>AudioManager.MODE_IN_COMMUNICATION</code> value using Java reflection.
     * @throws RuntimeException
     */
    private static int getCommunicationMode() {
        try {
            final Field commMode = AudioManager.class.getDeclaredField("MODE_IN_COMMUNICATION");
            // Reads a static field through reflection; the argument is ignored.
            return commMode.getInt(AudioManager.class);
        } catch (final Exception e) {
            Logger.warn("PJSIPAudio MODE_IN_COMMUNICATION obtain error: " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds <code>AudioManager.MODE_IN_CALL_NETWORK</code> value using Java reflection.
     *
     * @return <code>AudioManager.MODE_IN_CALL_NETWORK</code> value using Java reflection.
     * @throws RuntimeException
     */
    private static int getNetworkCallMode() {
        try {
            final Field commMode = AudioManager.class.getDeclaredField("MODE_IN_CALL_NETWORK");
            return commMode.getInt(AudioManager.class);
        } catch (final Exception e) {
            Logger.warn("PJSIPAudio MODE_IN_CALL_NETWORK obtain error: " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * String representation of audio configuration.
     */
    @Override
    public String toString() {
        // Calls resolveAudioMode, so logging this may run reflection and log warnings.
        return String.format(
                "audio_mode:%d open_sl_supported:%b open_sl:%d hacks:%d mic:%f",
                resolveAudioMode(), supportsOpenSl(), this.openSlMode, this.hacks, this.micGain);
    }
}
