/*
 * Lists Rate rows for a ListView, each showing a destination and its price in the rates_row
 * layout.
 */
package com.dalromex.five7.features.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalromex.five7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of destination and price.
 */
public class RatesAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty so getCount is 0 before setItems; setItems keeps the given list itself.
	 */
	private List<Rate> items = new ArrayList<Rate>();

	public RatesAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Rate> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered, passing false so the row takes the
			// parent's layout params but is not attached.
			convertView = LayoutInflater.from(context).inflate(R.layout.rates_row, parent, false);
		}
		// A recycled row is filled again with this position's text, so no stale text remains.
		Rate rate = items.get(position);
		((TextView) convertView.findViewById(R.id.rate_destination)).setText(rate.destination);
		((TextView) convertView.findViewById(R.id.rate_price)).setText(rate.price);
		return convertView;
	}
}
