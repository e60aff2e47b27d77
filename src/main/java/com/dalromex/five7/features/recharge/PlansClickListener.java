/*
 * Click handler for the plans row that starts PlansActivity with an explicit intent built from the
 * recharge activity's context. RechargeActivity stays on the back stack beneath it.
 */
package com.dalromex.five7.features.recharge;

import android.content.Intent;
import android.view.View;

import com.dalromex.five7.features.plans.PlansActivity;

class PlansClickListener implements View.OnClickListener
{
    final RechargeActivity activity;

    PlansClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View source)
    {
        Intent plansActivity = new Intent(activity.getContext(), PlansActivity.class);
        activity.startActivity(plansActivity);
    }
}
