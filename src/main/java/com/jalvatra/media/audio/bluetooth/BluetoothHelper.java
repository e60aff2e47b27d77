/*
 * Tracks the Bluetooth SCO audio link and switches it. init registers a receiver for SCO state
 * broadcasts; the receiver updates connected and tells the listener only when the state flips.
 * setScoEnabled asks the audio manager to start or stop SCO, and release turns SCO off and
 * unregisters the receiver. Platform errors are logged, not thrown.
 */
package com.jalvatra.media.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jalvatra.util.Logger;

/** Routes call audio over a Bluetooth headset (SCO) and reports the link state. */
public class BluetoothHelper {
    private final Context context;
    private final AudioManager audioManager;
    private BluetoothListener listener;
    private boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // A missing extra reads as an error state and, like every state other than connected,
            // counts as disconnected.
            final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            final boolean nowConnected = state == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            // Repeated broadcasts of the same state are dropped, so the listener hears each
            // connect and each disconnect once.
            if (nowConnected == connected) {
                return;
            }
            connected = nowConnected;
            // Reads the listener once, so a setListener between the null check and the call cannot
            // change which listener is called.
            final BluetoothListener current = listener;
            if (current != null) {
                if (nowConnected) {
                    current.onConnected();
                } else {
                    current.onDisconnected();
                }
            }
        }
    };

    public BluetoothHelper(final Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the device has Bluetooth. */
    public static boolean isSupported() {
        try {
            // A device without Bluetooth gives a null adapter, and any exception also counts as
            // unsupported.
            return BluetoothAdapter.getDefaultAdapter() != null;
        } catch (final Exception e) {
            return false;
        }
    }

    public void init() {
        try {
            context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        } catch (final Exception e) {
            Logger.warn("BluetoothHelper error registering receiver: " + e);
        }
    }

    public void release() {
        setScoEnabled(false);
        try {
            context.unregisterReceiver(receiver);
        } catch (final Exception e) {
            Logger.warn("BluetoothHelper error unregistering receiver: " + e);
        }
    }

    public void setListener(final BluetoothListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setScoEnabled(final boolean enabled) {
        try {
            if (enabled) {
                audioManager.startBluetoothSco();
            } else {
                audioManager.stopBluetoothSco();
            }
            // Sets the SCO flag to match, after the link has been started or stopped.
            audioManager.setBluetoothScoOn(enabled);
        } catch (final Exception e) {
            Logger.warn("BluetoothHelper SCO " + enabled + " error: " + e);
        }
    }
}
