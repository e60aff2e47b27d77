/*
 * Compound view that inflates the dialpad layout and wires its number field. Each edit queues the
 * new number on the handler and may vibrate and click, while search and confirm go to the search
 * bar and the DialpadCallbacks listener. Keys are bound to the number field on each attach, using
 * the two parallel tables below.
 */
package com.dalromex.five7.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.dialer.widget.buttons.CycleTextButton;
import com.dalromex.five7.dialer.widget.buttons.DialpadTextButton;
import com.dalromex.five7.features.search.SearchBar;
import com.dalromex.five7.sip.SipAudioManager;

/**
 * Number field with its keys, backspace, a line for the number's call type and the contact search bar.
 */
public class Dialpad extends LinearLayout {

    /**
     * Index i here pairs with KEY_CHARACTERS[i], so both tables must keep the same order and
     * length.
     */
    private static final int[] KEY_IDS = { R.id.dialpad_key_1, R.id.dialpad_key_2, R.id.dialpad_key_3,
            R.id.dialpad_key_4, R.id.dialpad_key_5, R.id.dialpad_key_6, R.id.dialpad_key_7, R.id.dialpad_key_8,
            R.id.dialpad_key_9, R.id.dialpad_key_star, R.id.dialpad_key_0, R.id.dialpad_key_hash };

    /**
     * The 0 key is given both 0 and +; every other key gets a single character.
     */
    private static final String[][] KEY_CHARACTERS = { { "1" }, { "2" }, { "3" }, { "4" }, { "5" }, { "6" },
            { "7" }, { "8" }, { "9" }, { "*" }, { "0", "+" }, { "#" } };

    DialpadCallbacks callbacks;
    final Handler handler = new DialpadHandler(this);
    SearchBar searchBar;
    private TextView numberView;
    private TextView typeView;
    private boolean vibration;
    private boolean sounds;

    public Dialpad(Context context) {
        super(context);
        inflateContent(context);
    }

    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dialpad, this);
        numberView = (TextView) findViewById(R.id.dialpad_number);
        typeView = (TextView) findViewById(R.id.dialpad_text);
        searchBar = (SearchBar) findViewById(R.id.dialpad_search);
        searchBar.setListener(new DialpadSearchListener(this));
        searchBar.setOnClickListener(new DialpadClickListener(this));
        numberView.addTextChangedListener(new DialpadNumberWatcher(this));
    }

    /**
     * The keys drop their text view when detached, so they are bound on each attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // KEY_IDS and KEY_CHARACTERS are walked with one index, which is what keeps each key
        // matched to its characters.
        for (int i = 0; i < KEY_IDS.length; i++) {
            CycleTextButton key = (CycleTextButton) findViewById(KEY_IDS[i]);

            key.setTextView(numberView);
            key.setCharacters(KEY_CHARACTERS[i]);
        }
        ((DialpadTextButton) findViewById(R.id.dialpad_backspace)).setTextView(numberView);
    }

    public void setListener(DialpadCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public void setSounds(boolean sounds) {
        this.sounds = sounds;
    }

    public String getNumber() {
        return numberView.getText().toString();
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    /**
     * The typed number with everything but digits and dots stripped.
     */
    public String getPreparedDialpadNumber() {
        // For example "+48 (600) 100.2" becomes "48600100.2"; the plus sign is dropped as well.
        return getNumber().replaceAll("[^\\d.]", "");
    }

    public void setTextToDialpad(String text) {
        typeView.setText(text);
    }

    void onNumberChanged() {
        // Drops any number still queued under what 4 before queuing the latest, so only the newest
        // text waits.
        handler.removeMessages(4);
        handler.sendMessage(handler.obtainMessage(4, getNumber()));
        // Vibration and click follow every change, including ones made through setNumber, since
        // the text watcher sees those too.
        if (vibration) {
            SipAudioManager.vibrateOnce(getContext());
        }
        if (sounds) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    void checkNumber(String number) {
        searchBar.search(number);
    }

    void onNumberConfirmed(String number) {
        if (callbacks != null) {
            // Passes the number with a second argument of 0; nothing happens when no listener is
            // set.
            callbacks.showDigits(number, 0);
        }
    }
}
