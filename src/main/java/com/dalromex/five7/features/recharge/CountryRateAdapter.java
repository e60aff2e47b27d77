/*
 * Spinner adapter for the countries whose rates can be shown. setCountries keeps each inherited
 * entries string whose bracketed code is in the given set, as a RateItem. getItem, getCountryCode
 * and getCount then read that list, and getItemView renders its display text; the count stays zero
 * until setCountries runs.
 */
package com.dalromex.five7.features.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.registration.BaseSpinnerAdapter;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryRateAdapter extends BaseSpinnerAdapter
{

    /**
     * Null until setCountries runs; keeps entries in their original order, so a spinner position
     * is an index here.
     */
    ArrayList rateItems;

    public CountryRateAdapter(Context context)
    {
        super(context);
    }

    @Override
    public Object getItem(int position)
    {
        Object country = null;
        // With no rate items the label comes from the base adapter; otherwise a position at or
        // past the size throws IndexOutOfBoundsException.
        if (null != rateItems && rateItems.size() > 0)
        {
            country = ((RateItem) rateItems.get(position)).displayText;
        }
        else
        {
            country = super.getItem(position);
        }
        return country;
    }

    public String getCountryCode(int position)
    {
        // Empty string when nothing is loaded, which CountrySelectedListener then stores as the
        // selected country.
        String code = "";
        if (null != rateItems && rateItems.size() > 0)
        {
            code = ((RateItem) rateItems.get(position)).countryCode;
        }
        return code;
    }

    @Override
    public int getCount()
    {
        return rateItems != null ? rateItems.size() : 0;

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {

        if (null == convertView)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.registration_spinner_item_recharge, null);
        }
        String label = (String) getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.label);
        textView.setText(formatLabel(label));
        bindItem(convertView, label);
        Logger.debug("Rate Spinner: " + textView.getText());
        return convertView;
    }


    public void setCountries(Set countries)
    {
        // Captures the uppercase bracketed code, so "Poland (+48) [PL]" gives PL; find scans the
        // whole string, so a multi-word name matches from its last word.
        Pattern pattern = Pattern.compile("\\w* \\(\\+\\w*\\) \\[([A-Z]*)\\]");

        rateItems = new ArrayList<RateItem>(countries.size());
        for (int i = 0; i < entries.length; i++)
        {
            String countryText = entries[i];
            Matcher matcher = pattern.matcher(countryText);
            while (matcher.find())
            {
                String country = matcher.group(1);
                if (!StringUtils.isEmpty(country) && countries.contains(country))
                {
                    rateItems.add(new RateItem(this, countryText, country));
                }
            }

        }

        rateItems.trimToSize();

    }

}
