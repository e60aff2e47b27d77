/*
 * Applies call audio status to the content's SRTP icon on the handler's looper thread, so a
 * background poller never touches views directly; messages carry what-code 0 and a CallAudioInfo
 * in obj.
 */
package com.dalromex.five7.dialer.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvatra.media.audio.status.CallAudioInfo;

class CallSrtpHandler extends Handler {
    
    final CallSrtpContent content;

    CallSrtpHandler(CallSrtpContent content) {
        this.content = content;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (content.srtpIcon != null) {
                    CallAudioInfo status = (CallAudioInfo) msg.obj;

                    // The icon view is made visible even when obj is null, but the whole content
                    // is revealed only once the status yields a non-null drawable.
                    content.srtpIcon.setVisibility(View.VISIBLE);
                    if (status != null) {
                        Drawable icon = status.getIcon(content.getContext());

                        if (icon != null) {
                            content.srtpIcon.setImageDrawable(icon);
                            content.setVisibility(View.VISIBLE);
                            content.srtpIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }
}
