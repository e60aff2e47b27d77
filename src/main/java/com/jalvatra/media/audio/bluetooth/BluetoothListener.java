package com.jalvatra.media.audio.bluetooth;

/** Hears the Bluetooth audio (SCO) link come up and go down. */
public interface BluetoothListener {
    void onConnected();

    void onDisconnected();
}
