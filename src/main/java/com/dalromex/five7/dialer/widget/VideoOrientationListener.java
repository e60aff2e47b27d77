/*
 * Snaps device orientation to 0, 90 or 270 degrees and rotates the video view only when the
 * snapped value changes.
 */
package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoOrientationListener extends OrientationEventListener {

    final VideoView view;
    
    VideoOrientationListener(VideoView view, Context context, int rate) {
        super(context, rate);
        this.view = view;
    }
    
    @Override
    public void onOrientationChanged(int orientation) {
        // Negative readings, reported when the device lies flat, are ignored.
        if (orientation >= 0) {
            int newOrientation = view.currentOrientation;

            // Readings within 15 degrees of upright give 0, 76 to 104 give 90, 256 to 284 give
            // 270, and anything else keeps the current value, e.g. 120 leaves it unchanged.
            if ((orientation <= 345) && (orientation >= 15)) {
                if ((orientation > 75) && (orientation < 105)) {
                    newOrientation = 90;
                } else if ((orientation > 255) && (orientation < 285)) {
                    newOrientation = 270;
                }
            } else {
                newOrientation = 0;
            }

            if (newOrientation != view.currentOrientation) {
                view.currentOrientation = newOrientation;
                view.setRotation(view.currentOrientation);
            }
        }
    }
}
