package com.dalromex.five7.dialer;

import android.os.Bundle;
import android.widget.ImageView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.dialer.widget.Dialpad;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipUri;

/**
 * The Dialpad tab: the typed number is called through the application's call helpers.
 */
public class DialerActivity extends BaseActivity {

    Dialpad dialpad;
    private DialerHelper statusHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity);

        dialpad = (Dialpad) findViewById(R.id.dialpad);
        if (getIntent().getData() != null) {
            dialpad.setNumber(getIntent().getData().getSchemeSpecificPart());
        }
        findViewById(R.id.dialer_call_button).setOnClickListener(new DialerCallClickListener(this));
        statusHelper = new DialerHelper((ImageView) findViewById(R.id.dialer_status_icon));
        statusHelper.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountSettings settings = VippieApplication.getSettings();
        dialpad.setVibration(settings.isVibrationEnabled());
        dialpad.setSounds(settings.isSoundsEnabled());
        statusHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusHelper.pause();
    }

    /**
     * Calls the typed number; a blank one is refused by the call helper.
     */
    void callNumber() {
        String number = VippieApplication.normalizeNumber(dialpad.getNumber());

        VippieApplication.handleUriAction(this, SipUri.create(number, "", number, ""), 1);
    }
}
