/*
 * Spinner listener that stores the chosen position and its country code on RechargeActivity.
 * Except for the one callback the activity flags to skip, it then asks the rates loader for that
 * country's rates.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.util.Logger;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener
{
    final RechargeActivity activity;

    CountrySelectedListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapter, View view, int position, long id)
    {
        Logger.debug("RechargeActivity: on spiner item" + position);
        activity.selectedIndex = position;
        activity.selectedCountry = activity.countryAdapter.getCountryCode(activity.selectedIndex);
        // The flag is consumed here, so exactly one callback is skipped and every later selection
        // triggers requestRates.
        if (activity.ignoreNextSelection)
        {
            activity.ignoreNextSelection = false;
        }
        else
        {
            activity.requestRates(activity.selectedCountry);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapter)
    {
        activity.selectedIndex = 0;
        activity.selectedCountry = "";
    }
}
