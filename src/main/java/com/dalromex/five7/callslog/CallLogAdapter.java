/*
 * Feeds an array of calls log entries to a list, one row per entry. setEntries swaps the array and
 * notifies the list. getView fills a recycled or newly inflated row with the type icon, the best
 * available name, the number, the date and time, and a delete listener bound to that entry.
 */
package com.dalromex.five7.callslog;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.jalvatra.calllog.CallLogEntry;

/**
 * Calls log rows: the call's type, who called, the number, the time and a delete button.
 */
public class CallLogAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts empty and is never null, so getCount works before the first setEntries.
     */
    private CallLogEntry[] entries = new CallLogEntry[0];

    public CallLogAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setEntries(CallLogEntry[] entries) {
        // A null array is stored as an empty one, so the count becomes zero instead of failing.
        this.entries = entries != null ? entries : new CallLogEntry[0];
        notifyDataSetChanged();
    }

    public int getCount() {
        return entries.length;
    }

    public Object getItem(int position) {
        return entries[position];
    }

    public long getItemId(int position) {
        return entries[position].getId();
    }

    /**
     * The delete button's listener; the calls log tab removes from the app's calls log.
     */
    public View.OnClickListener createEntryClickListener(CallLogEntry entry) {
        return new CallLogRemoveListener(VippieApplication.getCallsLog(), entry);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one. Otherwise it inflates call_log_row
        // without attaching it to the parent.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.call_log_row, parent, false);
        CallLogEntry entry = entries[position];
        String number = entry.getNumber();
        String name = entry.getDisplayName();
        // A blank stored name, for example one made only of spaces, falls back to the app's
        // display name lookup for the number.
        if (name == null || name.trim().length() == 0) {
            name = VippieApplication.getDisplayName(number);
        }
        ((ImageView) view.findViewById(R.id.call_log_type)).setImageResource(typeIcon(entry.getType()));
        ((TextView) view.findViewById(R.id.call_log_name)).setText(name);
        ((TextView) view.findViewById(R.id.call_log_number)).setText(number);
        ((TextView) view.findViewById(R.id.call_log_date)).setText(DateUtils.formatDateTime(context,
                entry.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // A new listener is set on every bind, so a recycled row deletes its current entry and not
        // the one it showed before.
        view.findViewById(R.id.call_log_delete).setOnClickListener(createEntryClickListener(entry));
        return view;
    }

    private static int typeIcon(int type) {
        switch (type) {
            case CallLogEntry.OUTGOING:
                return R.drawable.ic_call_outgoing;
            case CallLogEntry.INCOMING:
                return R.drawable.ic_call_incoming;
            // Any type other than OUTGOING or INCOMING, including unknown values, gets the
            // missed-call icon.
            default:
                return R.drawable.ic_call_missed;
        }
    }
}
