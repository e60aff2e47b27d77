package com.dalromex.five7.features.recharge;

/**
 * class used to storing display name and corresponding country code.
 * 
 */
public class RateItem
{
    final CountryRateAdapter adapter;

    /**
     * name is the full spinner entry text. code is the bracketed country code matched from it.
     */
    public RateItem(CountryRateAdapter adapter, String name, String code)
    {
        super();
        this.adapter = adapter;
        displayText = name;
        countryCode = code;
    }

    public final String displayText;

    public final String countryCode;
}
