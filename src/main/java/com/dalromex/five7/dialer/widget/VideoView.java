package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the call's video is drawn on, turned with the device.
 */
public class VideoView extends SurfaceView {

    /**
     * Package-visible, and 0 for every new surface.
     */
    int currentOrientation = 0;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
