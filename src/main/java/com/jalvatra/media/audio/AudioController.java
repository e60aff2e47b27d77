/*
 * Switches the device audio setup between ringing, in-call and normal states in response to three
 * broadcast actions. The static send methods broadcast an action, AudioActionReceiver passes it to
 * submitAction, and a single-thread executor runs an ActionTask that ends in handleAction, which
 * reads the shared currentAction field. In a call it applies the device's AudioConfiguration from
 * AudioDeviceConfigs. Normal mode restores the streams and schedules ModeResetTask 5 seconds later
 * on the same executor, and ringing may switch on Bluetooth SCO. start must run before actions are
 * submitted, and stop shuts the executor down.
 */
package com.jalvatra.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.util.DeviceInfo;
import com.jalvatra.media.audio.bluetooth.BluetoothHelper;
import com.jalvatra.media.audio.bluetooth.BluetoothListener;
import com.jalvatra.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioController {
    private Context context;

    private ScheduledExecutorService executor;

    private BluetoothHelper bluetooth;

    private BluetoothListener bluetoothListener = new BluetoothListenerImpl(this);

    AudioManager audioManager;

    private BroadcastReceiver receiver = new AudioActionReceiver(this);

    /**
     * Kept in a final field so that abandonAudioFocus passes the same listener instance that
     * requestAudioFocus registered.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);

    /**
     * Package-visible so that ModeResetTask can read it; handleAction treats null as NORMAL.
     */
    String currentAction;

    public AudioController(final Context context) {
        this.context = context;

        this.bluetooth = new BluetoothHelper(context);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        Logger.debug("AudioController initializing...");

        // Recreated on every start; stop() shuts it down, so submitAction only works between start
        // and stop. One thread runs the actions in the order they arrive.
        executor = Executors.newSingleThreadScheduledExecutor();

        registerReceiver();
        bluetooth.init();
        bluetooth.setListener(bluetoothListener);

        Logger.debug("AudioController initialized");
    }

    public void stop() {
        Logger.debug("AudioController releasing...");

        if (bluetooth != null) {
            bluetooth.setListener(null);
            bluetooth.release();
        }

        unregisterReceiver();

        // shutdownNow also drops a pending ModeResetTask, and after it submitAction's submit is
        // rejected and only logged.
        shutdownExecutor();

        Logger.debug("AudioController released");
    }

    private void shutdownExecutor() {
        try {
            // If stop is called before start, the executor is still null, and the resulting
            // NullPointerException is caught here and logged.
            executor.shutdownNow();
        } catch (final Exception e) {
            Logger.warn("AudioController release executor error: " + e);
        }
    }

    private void applyAudioConfiguration() {
        final AudioConfiguration configuration = AudioDeviceConfigs.getConfiguration();

        Logger.info(String.format("AudioController device %s model: %s (%s)", DeviceInfo.getDevice(),
                DeviceInfo.getModel(), DeviceInfo.getOsVersion()));
        Logger.info("AudioController configuration " + configuration);

        // The in-call order is: mute music, unmute the microphone, take audio focus when the
        // configuration enables Bluetooth, set the mode, then unmute the voice stream. Every mute
        // step is skipped for configurations with hack 8.
        muteMusicStream(configuration);
        setMicrophoneMute(configuration, false);

        requestAudioFocus(configuration);

        applyAudioMode(configuration);
        unmuteVoiceStream(configuration);
    }

    private void setMicrophoneMute(final AudioConfiguration configuration, final boolean state) {
        // Skipped for configurations with hack 8
        if (!configuration.hasHack(8))
            audioManager.setMicrophoneMute(state);
    }

    private void unmuteVoiceStream(final AudioConfiguration configuration) {
        if (!configuration.hasHack(8))
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
    }

    private void requestAudioFocus(final AudioConfiguration configuration) {
        if (!configuration.isBluetoothEnabled())
            return;

        try {
            Logger.debug("AudioController requesting audio focus");
            final int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
            Logger.debug("AudioController requested audio focus result: " + result);
        } catch (final Exception e) {
            Logger.warn("AudioController request audio focus error: " + e);
        }
    }

    private void abandonAudioFocus(final AudioConfiguration configuration) {
        if (!configuration.isBluetoothEnabled())
            return;

        final int result = audioManager.abandonAudioFocus(focusListener);
        Logger.debug("AudioController abandoned audio focus result: " + result);
    }

    /**
     * Handles the current action; executed within the executor by {@link ActionTask}.
     */
    final void handleAction() {
        String action = currentAction;
        if (action == null)
            action = "com.jalvatra.audio.NORMAL";

        // The three checks are separate ifs, but the action strings all differ, so at most one
        // branch runs.
        if ("com.jalvatra.audio.IN_CALL".equals(action)) {
            applyAudioConfiguration();
        }

        if ("com.jalvatra.audio.NORMAL".equals(action)) {
            prepareNormalMode();
            stopBluetoothSco();
        }

        if ("com.jalvatra.audio.RINGING".equals(action)) {
            handleRinging();
        }
    }

    private void muteMusicStream(final AudioConfiguration configuration) {
        if (!configuration.hasHack(8))
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    private void prepareNormalMode() {
        final AudioConfiguration configuration = AudioDeviceConfigs.getConfiguration();
        abandonAudioFocus(configuration);
        setAudioMode(AudioManager.MODE_NORMAL);
        unmuteMusicStream(configuration);

        // The task runs on the same single thread, so it never overlaps an action, and
        // ModeResetTask does nothing if currentAction has become IN_CALL by then.
        executor.schedule(new ModeResetTask(this), 5000, TimeUnit.MILLISECONDS);
    }

    private void unmuteMusicStream(final AudioConfiguration configuration) {
        if (!configuration.hasHack(8))
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    private void applyAudioMode(final AudioConfiguration configuration) {
        Logger.debug("AudioController set audio mode for configuration");

        playTestTone(configuration);

        // While Bluetooth is connected the mode is left alone entirely, including the galaxy step.
        if (!bluetooth.isConnected()) {
            int audioMode = configuration.resolveAudioMode();
            // With hack 1 and a resolved mode other than MODE_IN_CALL, e.g. MODE_NORMAL, the
            // manager is set to MODE_IN_CALL here and then to MODE_NORMAL on the next line, so the
            // resolved mode is what remains.
            applyGalaxyHack(configuration);
            setAudioMode(audioMode);
        } else {
            Logger.debug("AudioController set audio mode for configuration skipped (bluetooth connected)");
        }
    }

    private void applyGalaxyHack(final AudioConfiguration configuration) {
        // resolveAudioMode runs again here, so when the configuration's mode is unset the
        // reflection-based detection is repeated.
        int audioMode = configuration.resolveAudioMode();
        boolean isGalaxy = configuration.hasHack(1);
        if (audioMode != AudioManager.MODE_IN_CALL && isGalaxy) {
            Logger.info("AudioController applying galaxy hack");
            setAudioMode(AudioManager.MODE_IN_CALL);
        }
    }

    private void playTestTone(final AudioConfiguration configuration) {
        if (!configuration.hasHack(2))
            return;

        // Volume 1 on the 0 to 100 scale; the tone is started and stopped at once, and the
        // generator is released.
        final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 1);
        generator.startTone(ToneGenerator.TONE_CDMA_CONFIRM);
        generator.stopTone();
        generator.release();
    }

    void submitAction(final String action) {
        try {
            // Before start or after stop the executor is null or shut down, so the exception is
            // caught and the action is dropped with a warning.
            executor.submit(new ActionTask(this, action));
        } catch (final Exception e) {
            Logger.warn("AudioController submit action error: " + e);
        }
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvatra.audio.RINGING");
        filter.addAction("com.jalvatra.audio.IN_CALL");
        filter.addAction("com.jalvatra.audio.NORMAL");

        try {
            // The receiver is registered as not exported, so broadcasts from other apps are not
            // delivered to it.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (final Exception e) {
            Logger.warn("AudioController error registering broadcast receiver: " + e);
        }
    }

    private void unregisterReceiver() {
        try {
            context.unregisterReceiver(receiver);
        } catch (final Exception e) {
            Logger.warn("AudioController error unregistering broadcast receiver: " + e);
        }
    }

    public static void sendRinging(final Context ctx) {
        final Intent intent = new Intent("com.jalvatra.audio.RINGING");
        AudioController.broadcast(ctx, intent);
    }

    public static void sendInCall(final Context ctx) {
        final Intent intent = new Intent("com.jalvatra.audio.IN_CALL");
        AudioController.broadcast(ctx, intent);
    }

    public static void sendNormal(final Context ctx) {
        final Intent intent = new Intent("com.jalvatra.audio.NORMAL");
        AudioController.broadcast(ctx, intent);
    }

    private static void broadcast(final Context ctx, final Intent intent) {
        try {
            // Broadcast failures are logged, not thrown, so callers cannot tell whether the action
            // was sent.
            ctx.sendBroadcast(intent);
        } catch (final Exception e) {
            Logger.warn(String.format("AudioController error sending broadcast:%s e:%s", intent.getAction(), e));
        }
    }

    final void onBluetoothConnected() {
        Logger.info("AudioController handle bluetooth connected");
    }

    void setAudioMode(final int mode) {
        Logger.verbose("AudioController setting audio manager mode: " + mode);
        audioManager.setMode(mode);
    }

    final void onBluetoothDisconnected() {
        Logger.warn("AudioController handle bluetooth disconnected");
        // Queues a null action; handleAction turns a null currentAction into NORMAL.
        submitAction(null);
    }

    private void checkBluetooth() {
        Logger.debug("Bluetooth checking...");
        final boolean supported = BluetoothHelper.isSupported();
        final boolean enabled = VippieApplication.getSettings().isBluetoothEnabled();
        Logger.debug(String.format("Bluetooth supported:%b enabled:%b", supported, enabled));

        // SCO is switched on only when the platform supports Bluetooth and the user setting allows
        // it; otherwise ringing changes nothing.
        if (supported && enabled) {
            bluetooth.setScoEnabled(true);
        }
    }

    private void stopBluetoothSco() {
        // SCO is switched off only while the helper reports a connection.
        if (bluetooth.isConnected())
            bluetooth.setScoEnabled(false);
    }

    private void handleRinging() {
        checkBluetooth();
    }
}
