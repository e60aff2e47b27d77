/*
 * Call-screen view holding the video surface and an orientation listener: startVideo shows the
 * surface and enables the listener, and stopVideo hides it and disables the listener. The call
 * screen sends start and stop events to the listener returned by getVideoListener, and
 * setCall(null) forces video off.
 */
package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dalromex.five7.R;
import com.jalvatra.sip.SipCall;

/**
 * Call screen part that shows the video surface while the call's video runs.
 */
public class VideoContent extends CallView {

    final Handler videoHandler = new VideoContentHandler(this);
    private final VideoEventListener videoListener = new VideoEventRelay(this);
    private VideoView videoView;
    private VideoOrientationListener orientationListener;

    public VideoContent(Context context) {
        super(context);
        init(context);
    }

    public VideoContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = (VideoView) findViewById(R.id.call_video_view);
        // Built once per view at the normal sensor rate; it is enabled only between startVideo and
        // stopVideo.
        orientationListener = new VideoOrientationListener(videoView, context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.call_video_content;
    }

    @Override
    public void setCall(SipCall sipCall) {
        // A non-null call changes nothing here; only clearing the call stops video.
        if (sipCall == null) {
            stopVideo();
        }
    }

    public VideoEventListener getVideoListener() {
        return videoListener;
    }

    /**
     * The call screen uses this to choose between starting and stopping video.
     */
    public boolean isVideoShown() {
        return videoView.getVisibility() == View.VISIBLE;
    }

    void startVideo() {
        videoView.setVisibility(View.VISIBLE);
        orientationListener.enable();
    }

    void stopVideo() {
        videoView.setVisibility(View.GONE);
        orientationListener.disable();
    }
}
