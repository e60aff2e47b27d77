/*
 * Notified when a video stream starts and when it stops.
 */
package com.dalromex.five7.dialer.widget;

public interface VideoEventListener {
    public void onStart();
    public void onStop();
}
