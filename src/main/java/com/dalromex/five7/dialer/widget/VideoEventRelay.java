/*
 * Converts video start and stop callbacks into what-codes 1 and 0 on the content's video handler,
 * whichever thread calls them.
 */
package com.dalromex.five7.dialer.widget;

class VideoEventRelay implements VideoEventListener {
    
    final VideoContent content;
    
    VideoEventRelay(VideoContent content) {
        this.content = content;
    }
    
    @Override
    public void onStart() {
        content.videoHandler.sendEmptyMessage(1);
    }

    @Override
    public void onStop() {
        content.videoHandler.sendEmptyMessage(0);
    }
}
