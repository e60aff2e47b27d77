/*
 * Holds the views of one number row, so ContactNumbersAdapter can cache them in the row's tag and
 * rebind a recycled row without looking them up again. bindRowViews fills the fields, and the rate
 * click listeners keep a holder to switch that row's rate control.
 */
package com.dalromex.five7.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class ContactRowHolder {
    final ContactNumbersAdapter adapter;

    TextView typeLabel;
    TextView numberLabel;
    ImageButton freeCallButton;
    ImageButton freeVideoButton;
    ImageButton freeSmsButton;
    ImageView platformIcon;
    LinearLayout freeCallRow;
    LinearLayout freeSmsRow;
    LinearLayout shareRow;
    ImageView shareImage;
    ImageButton intCallButton;
    LinearLayout intCallRow;
    ImageButton intSmsButton;
    LinearLayout intSmsRow;
    ImageButton addFavButton;
    LinearLayout addFavRow;
    ViewSwitcher callRateSwitcher;
    ViewSwitcher smsRateSwitcher;
    TextView callRateText;
    TextView smsRateText;

    ContactRowHolder(ContactNumbersAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}
