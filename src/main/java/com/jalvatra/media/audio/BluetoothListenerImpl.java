/*
 * Adapts the Bluetooth listener interface to the controller: each link change becomes a call to
 * the controller's matching connected or disconnected handler, and the adapter keeps no state of
 * its own.
 */
package com.jalvatra.media.audio;

import com.jalvatra.media.audio.bluetooth.BluetoothListener;

/** Passes Bluetooth headset events to the controller. */
class BluetoothListenerImpl implements BluetoothListener {
    private final AudioController controller;

    BluetoothListenerImpl(final AudioController controller) {
        this.controller = controller;
    }

    @Override
    public void onConnected() {
        controller.onBluetoothConnected();
    }

    @Override
    public void onDisconnected() {
        controller.onBluetoothDisconnected();
    }
}
