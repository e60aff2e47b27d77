package com.dalromex.five7.registration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.dalromex.five7.R;

/**
 * A spinner of the countries the account can be registered in, each "Name (+code) [CC]".
 */
public abstract class BaseSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	protected final Context context;
	protected final String[] entries;

	public BaseSpinnerAdapter(Context context) {
		this.context = context;
		this.entries = context.getResources().getStringArray(R.array.registration_countries);
	}

	@Override
	public Object getItem(int position) {
		return entries[position];
	}

	@Override
	public int getCount() {
		return entries.length;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they stay stable only while the array is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner and the drop-down rows use the same view.
		return getItemView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/** Keeps the entry on its row. */
	protected void bindItem(View view, String entry) {
		view.setTag(entry);
	}

	/** The entry as shown: without its country code in brackets. */
	protected CharSequence formatLabel(String entry) {
		if (entry == null) {
			return "";
		}
		// For example, "Poland (+48) [PL]" shows as "Poland (+48)". An entry without " [" shows
		// whole, and null shows as empty.
		int bracket = entry.lastIndexOf(" [");
		return bracket < 0 ? entry : entry.substring(0, bracket);
	}
}
