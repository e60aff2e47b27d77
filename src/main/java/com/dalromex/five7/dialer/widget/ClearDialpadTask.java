/*
 * Empties the dialpad text once a search is cleared.
 */
package com.dalromex.five7.dialer.widget;

class ClearDialpadTask implements Runnable {
    
    final DialpadSearchListener parent;
    
    ClearDialpadTask(DialpadSearchListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.dialpad.setTextToDialpad("");
    }
}
