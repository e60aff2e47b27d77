/*
 * Shows the app's calls log in a list and keeps it current. It registers as a calls log listener
 * on create and unregisters on destroy. Each change posts a reload to the UI thread. reload reads
 * every entry, gives them to the adapter and shows the empty view when there are none. A tap
 * places a call to the entry's number, and a long tap opens the matching contact.
 */
package com.dalromex.five7.callslog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.contacts.ContactInfoActivity;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.sip.SipUri;

/**
 * The Calls log tab: the calls newest first; a tap calls back, a long tap opens the caller's
 * contact, each row's button deletes it.
 */
public class CallsLogActivity extends BaseActivity implements CallLogListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private CallLogAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calls_log);
        ListView list = (ListView) findViewById(R.id.calls_log_list);
        emptyView = findViewById(R.id.calls_log_empty);
        adapter = new CallLogAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        VippieApplication.getCallsLog().addListener(this);
        // Runs after the list, adapter and empty view are set up, since reload uses all three.
        reload();
    }

    @Override
    protected void onDestroy() {
        VippieApplication.getCallsLog().removeListener(this);
        super.onDestroy();
    }

    final void reload() {
        adapter.setEntries(VippieApplication.getCallsLog().getEntries());
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void onCallLogChanged() {
        // The calls log notifies on the thread that changed it, so the reload, which touches
        // views, is posted to the UI thread.
        runOnUiThread(new CallsLogReloadTask(this));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogEntry entry = (CallLogEntry) adapter.getItem(position);
        // Builds the SIP address from the stored number and display name. The 1 is passed through
        // as the call mode.
        VippieApplication.placeCallWithMode(this, SipUri.create(entry.getNumber(), "", entry.getDisplayName(), ""), 1);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogEntry entry = (CallLogEntry) adapter.getItem(position);
        ContactGroup contact = VippieApplication.getContactStore().findContactByUri(entry.getNumber(), false);
        // For a number with no contact it returns false, leaving the long press unconsumed.
        if (contact == null) {
            return false;
        }
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        startActivity(intent);
        return true;
    }
}
