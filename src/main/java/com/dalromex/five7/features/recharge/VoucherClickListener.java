/*
 * Click handler for the voucher button on the recharge screen that starts VoucherActivity with an
 * explicit intent, leaving RechargeActivity beneath it.
 */
package com.dalromex.five7.features.recharge;

import android.content.Intent;
import android.view.View;

class VoucherClickListener implements View.OnClickListener
{
    final RechargeActivity activity;

    VoucherClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent voucherActivity = new Intent(activity.getContext(), VoucherActivity.class);
        activity.startActivity(voucherActivity);
    }
}
