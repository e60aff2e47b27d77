/*
 * Advances a held cycle key one step per message: replaces the last character with the next,
 * wrapping to index 0 after the last, plays a sound and schedules the next step.
 */
package com.dalromex.five7.dialer.widget.buttons;

import android.os.Handler;
import android.os.Message;

class CycleTextHandler extends Handler {
    
    final CycleTextButton owner;

    CycleTextHandler(CycleTextButton owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.deleteLastCharacter();
            owner.index++;
            if (owner.index >= owner.characters.length) {
                owner.index = 0;
            }
            owner.appendText(owner.characters[owner.index]);
            owner.playSound();
            owner.scheduleNextCharacter();
        }
    }
}
