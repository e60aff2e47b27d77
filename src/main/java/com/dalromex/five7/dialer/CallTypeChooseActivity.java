package com.dalromex.five7.dialer;

import android.os.Bundle;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.sip.SipUri;

/**
 * Asks whether the number in EXTRA_NUMBER (a SipUri or its text) is called with audio or video.
 */
public class CallTypeChooseActivity extends BaseActivity {

    SipUri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_type_choose);

        // getExtras returns null without extras, so this screen needs an intent that has them.
        Object number = getIntent().getExtras().get("EXTRA_NUMBER");
        // Anything else is parsed from its text form; a missing EXTRA_NUMBER becomes the text
        // "null".
        uri = (number instanceof SipUri) ? (SipUri) number : SipUri.parse(String.valueOf(number));

        ((TextView) findViewById(R.id.call_type_number)).setText(uri.getDisplayName());
        // The button modes match the ones call documents: 1 audio, 2 video.
        findViewById(R.id.call_type_audio).setOnClickListener(new CallTypeClickListener(this, 1));
        findViewById(R.id.call_type_video).setOnClickListener(new CallTypeClickListener(this, 2));
    }

    /**
     * Places the call in mode 1 (audio) or 2 (video); the helper closes this screen once it is placed.
     */
    void call(int callMode) {
        VippieApplication.placeCall(this, uri, callMode);
    }
}
