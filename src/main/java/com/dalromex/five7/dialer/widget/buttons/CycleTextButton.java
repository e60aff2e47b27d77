/*
 * Dialpad key that cycles through several characters while held. A press appends the first
 * character and, if there are more, schedules a what-code 1 message 600 ms later; CycleTextHandler
 * then swaps the last character for the next and reschedules, so holding steps through characters
 * until release or cancel removes the pending message. It also keeps an optional sound pool and a
 * shared font helper.
 */
package com.dalromex.five7.dialer.widget.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.five7.VippieApplication;

public class CycleTextButton extends DialpadTextButton {

    private SoundPool soundPool;
    /**
     * Shared by every instance and loaded from assets only on first use.
     */
    private static Typeface customFont;
    private Context context;
    private Handler cycleHandler = new CycleTextHandler(this);
    
    String[] characters;
    int index;

    public CycleTextButton(Context context) {
        super(context);
        this.context = context;
    }

    public CycleTextButton(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public CycleTextButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
    }

    final void scheduleNextCharacter() {
        cycleHandler.sendEmptyMessageDelayed(1, 600L);
    }
    
    public void setCharacters(String[] characters) {
        this.characters = characters;
    }
    
    @Override
    public void onPressed() {
        super.onPressed();
        // characters must be set before the first press; index restarts at 0, so each press begins
        // with the first character.
        index = 0;
        appendText(characters[index]);
        if (characters.length > 1) {
            scheduleNextCharacter();
        }
    }

    @Override
    public void onReleased() {
        super.onReleased();
        cycleHandler.removeMessages(1);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        cycleHandler.removeMessages(1);
    }

    @Override
    public boolean onLongPressed() {
        return super.onLongPressed();
    }

    @Override
    public SoundPool getSoundPool() {
        return soundPool;
    }

    public void setSoundPool(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getSoundPool returns null after detach until setSoundPool is called again.
        soundPool = null;
    }

    /*
     * Utility methods
     */

    public static void setVippieLikeFont(TextView view) {
        if (customFont == null) {
            customFont = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHICB.TTF");
        }
        view.setTypeface(customFont);
    }
}
