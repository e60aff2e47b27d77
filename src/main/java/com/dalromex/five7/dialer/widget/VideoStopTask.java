/*
 * Stops the content's video once the video handler has posted it through the UI handler.
 */
package com.dalromex.five7.dialer.widget;

class VideoStopTask implements Runnable {
    
    final VideoContentHandler handler;
    
    VideoStopTask(VideoContentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.content.stopVideo();
    } 
}
