/*
 * Turns video messages into UI work: what-code 1 posts a start task and 0 a stop task through the
 * content's UI handler, and every message then reaches the base handler.
 */
package com.dalromex.five7.dialer.widget;

import android.os.Handler;
import android.os.Message;

class VideoContentHandler extends Handler {

    final VideoContent content;
    
    VideoContentHandler(VideoContent content) {
        this.content = content;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                content.runOnUiHandler(new VideoStopTask(this));
                break;
            case 1:
                content.runOnUiHandler(new VideoStartTask(this));
                break;
        }
        super.handleMessage(message);
    }
}
