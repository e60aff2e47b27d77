/*
 * Positive-button handler for RechargeActivity's error dialogs; pressing it closes the whole
 * activity, not just the dialog.
 */
package com.dalromex.five7.features.recharge;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final RechargeActivity activity;

    FinishOnClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
