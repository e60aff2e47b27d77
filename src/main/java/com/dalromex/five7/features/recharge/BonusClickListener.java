/*
 * Click handler for the get-more row that opens the bonus screen through
 * RechargeActivity.openBonuses, using the activity's context.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

class BonusClickListener implements View.OnClickListener
{
    final RechargeActivity activity;

    BonusClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        RechargeActivity.openBonuses(activity.getContext());
    }
}
