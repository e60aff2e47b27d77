/*
 * Starts the content's video once the video handler has posted it through the UI handler.
 */
package com.dalromex.five7.dialer.widget;

class VideoStartTask implements Runnable {
    
    final VideoContentHandler handler;
    
    VideoStartTask(VideoContentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.content.startVideo();
    } 
}
