/*
 * Click handler for the web payments row, set up when web payment is enabled, that opens the
 * pop-up top-up screen.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

class TopUpClickListener implements View.OnClickListener
{
    final RechargeActivity activity;

    TopUpClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openTopUp();
    }
}
