/*
 * Shows one contact with its numbers, selected number, avatar and call history. The contact is
 * found by the "EXTRA_CONTACT_ID" extra. onCreate finds the views, wires the click listeners and
 * both call-log adapters, and registers with the calls log and the rate service. It then calls
 * refresh, which reads the contact again and redraws every part. Call-log changes and rate results
 * come in through listener callbacks and are posted to the handler as tasks instead of being
 * handled inside the callback. onDestroy undoes both registrations and cancels any pending photo
 * load.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.contacts.ContactInfo;
import com.dalromex.five7.features.rates.RateListener;
import com.dalromex.five7.sip.VippieNumbers;
import com.jalvatra.calllog.CallLog;
import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

/**
 * A contact's details: its numbers with their free and "int" actions, and its calls from the
 * calls log. The pick mode in the intent turns the number actions into transfer or share picks.
 */
public class ContactInfoActivity extends BaseActivity implements CallLogListener, RateListener {
    /** The features this screen offers: 128 is the free SMS. */
    private static final int FEATURES = 128;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * activity.
     */
    final Handler handler = new Handler();
    Context context;
    ImageView avatarView;
    ContactEntryPanel entryPanel;
    ContactInfoPageCallback pageCallback;
    CallLog callLog;
    String callLogKey;
    /**
     * Null and empty arrays both hide their list in updateCallLogViews.
     */
    CallLogEntry[] incomingEntries;
    CallLogEntry[] outgoingEntries;
    ContactInfoCallLogAdapter incomingAdapter;
    ContactInfoCallLogAdapter outgoingAdapter;

    protected PickMode pickMode;
    protected ContactGroup contact;
    private TextView nameView;
    private ListView numbersList;
    private ContactNumbersAdapter numbersAdapter;
    private View callsLabel;
    private ListView incomingList;
    private ListView outgoingList;
    private View callButton;
    private ContactImageLoader imageLoader;

    public static void putRequestCode(Intent intent, int requestCode) {
        intent.putExtra("request_code", requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        context = this;
        // Read before refresh, because refreshButtons hides the call and remove buttons in
        // transfer and share modes.
        pickMode = PickMode.readFrom(getIntent());

        avatarView = (ImageView) findViewById(R.id.contact_info_avatar);
        nameView = (TextView) findViewById(R.id.contact_info_name);
        entryPanel = new ContactEntryPanel((TextView) findViewById(R.id.contact_info_number));
        numbersList = (ListView) findViewById(R.id.contact_info_numbers);
        callsLabel = findViewById(R.id.contact_info_calls_label);
        incomingList = (ListView) findViewById(R.id.contact_info_incoming);
        outgoingList = (ListView) findViewById(R.id.contact_info_outgoing);
        callButton = findViewById(R.id.contact_info_call);

        callButton.setOnClickListener(new ContactInfoCallListener(this));
        nameView.setOnClickListener(new ContactInfoClickListener(this));
        findViewById(R.id.contact_info_refresh).setOnClickListener(new ContactInfoRefreshListener(this));
        findViewById(R.id.contact_info_remove).setOnClickListener(new ContactInfoActionListener(this));

        incomingAdapter = new ContactInfoCallLogAdapter(this, this);
        outgoingAdapter = new ContactInfoCallLogAdapter(this, this);
        incomingList.setAdapter(incomingAdapter);
        outgoingList.setAdapter(outgoingAdapter);

        // Registered before the first refresh, so a calls-log change during loading still posts a
        // refresh task.
        callLog = VippieApplication.getCallsLog();
        callLog.addListener(this);
        VippieApplication.getFeatures().getRateService().setListener(this);
        // refresh needs every view found above, and it may finish the activity at once when the id
        // matches no contact.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // The rate service listener is set to null whatever it currently is, not only when it is
        // this screen.
        callLog.removeListener(this);
        VippieApplication.getFeatures().getRateService().setListener(null);
        // imageLoader stays null when refresh finished before it reached refreshHeader.
        if (imageLoader != null) {
            imageLoader.cancel();
        }
        super.onDestroy();
    }

    protected int getLayoutResource() {
        return R.layout.contact_info;
    }

    /**
     * Reads the contact again; a contact that is gone closes the screen.
     */
    void refresh() {
        // A missing extra gives -1, and the store is asked not to create a contact, so an unknown
        // id leads to finish.
        long id = getIntent().getLongExtra("EXTRA_CONTACT_ID", -1);
        contact = VippieApplication.getContactStore().findContactById(id, false);
        if (contact == null) {
            Logger.warn("ContactInfoActivity: no contact " + id);
            finish();
            return;
        }
        // Each refresh builds a new adapter over a copy of the entry list, so rates added by
        // showRate go to the adapter of the latest read.
        numbersAdapter = new ContactNumbersAdapter(this, new ArrayList(contact.getEntries()));
        numbersList.setAdapter(numbersAdapter);
        entryPanel.setEntry(contact.getSelectedEntry());
        ContactEntry entry = entryPanel.getEntry();
        // The key used to match call-log entries by number, e.g. "+48 600 100" keeps "+48600100"
        // and drops the '+' to give "48600100". It is empty when no entry is selected.
        callLogKey = entry != null && entry.getUri() != null ? ContactStore.numberKey(entry.getUri().getNumber()) : "";
        refreshHeader();
        refreshButtons();
        // Posted rather than run here, so the call-log refresh runs after the current call has
        // returned.
        handler.post(new CallLogRefreshTask(this));
    }

    void refreshHeader() {
        nameView.setText(VippieApplication.resolveDisplayName(contact, getString(R.string.contact_name_default)));
        avatarView.setImageResource(ContactStore.getInstance().getDefaultAvatarResource(contact));
        // The previous loader is cancelled before it is replaced, so only the newest one stays
        // referenced.
        if (imageLoader != null) {
            imageLoader.cancel();
        }
        imageLoader = new ContactImageLoader(this);
        // A photo returned at once is handed to the loader as if it had just loaded, together with
        // the panel's selected entry.
        Bitmap photo = VippieApplication.getContactStore().getContactPhoto(contact, imageLoader);
        if (photo != null) {
            imageLoader.onBitmapLoaded(entryPanel.getEntry(), photo);
        }
    }

    /**
     * The call button shows only outside the pick modes and when there is a number to call.
     */
    void refreshButtons() {
        boolean picking = isTransferMode() || isShareMode();
        // A transfer pick hides the call button even when there is a number, and a normal view
        // with no selected entry hides it too.
        callButton.setVisibility(!picking && entryPanel.getEntry() != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.contact_info_remove).setVisibility(picking ? View.GONE : View.VISIBLE);
    }

    void updateCallLogViews() {
        boolean hasIncoming = incomingEntries != null && incomingEntries.length > 0;
        boolean hasOutgoing = outgoingEntries != null && outgoingEntries.length > 0;
        incomingList.setVisibility(hasIncoming ? View.VISIBLE : View.GONE);
        outgoingList.setVisibility(hasOutgoing ? View.VISIBLE : View.GONE);
        // The label stays while either list has rows, and hides only when both are empty.
        callsLabel.setVisibility(hasIncoming || hasOutgoing ? View.VISIBLE : View.GONE);
    }

    View.OnClickListener createAvatarClickListener() {
        return new ContactInfoClickListener(this);
    }

    /**
     * Opens the contact in the phonebook.
     */
    void onInfoClicked() {
        // Any failure to start the phonebook screen, such as no activity for the intent, ends in a
        // toast instead of a crash.
        try {
            startActivity(VippieApplication.getContactStore().getContactIntent(contact));
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_activity, Toast.LENGTH_SHORT).show();
        }
    }

    boolean isTransferMode() {
        return pickMode == PickMode.PICK_PHONE_NUMBER_FOR_TRANSFER;
    }

    boolean isShareMode() {
        return pickMode == PickMode.PICK_PHONE_NUMBER_FOR_SHARE;
    }

    boolean isCompactMode() {
        return false;
    }

    /**
     * A bit test against FEATURES: hasFeature(128) is true, hasFeature(64) is false, and 192 is
     * true because its 128 bit is set.
     */
    boolean hasFeature(int feature) {
        return (FEATURES & feature) != 0;
    }

    public void onCallLogChanged() {
        handler.post(new CallLogRefreshTask(this));
    }

    /**
     * The three values are packed into a ContactInfo and handed to a RateResultTask through the
     * handler, instead of touching the adapter here.
     */
    public void onRateLoaded(String number, String callRate, String smsRate) {
        ContactInfo info = new ContactInfo();
        info.number = number;
        info.callRate = callRate;
        info.smsRate = smsRate;
        handler.post(new RateResultTask(this, info));
    }

    final void showRate(ContactInfo info) {
        // numbersAdapter is null until a contact has been read, so a rate that arrives earlier is
        // dropped.
        if (numbersAdapter != null) {
            numbersAdapter.addRate(info);
            numbersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the contact from the phonebook and closes the screen.
     */
    static void removeContact(ContactInfoActivity activity) {
        // On false the screen stays open and shows an error toast.
        if (VippieApplication.getContactStore().removeContact(activity.contact)) {
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.contact_remove_error, Toast.LENGTH_SHORT).show();
        }
    }

    static void callEntry(ContactInfoActivity activity, ContactEntry entry) {
        // An entry without a URI dials nothing.
        if (entry == null || entry.getUri() == null) {
            return;
        }
        String number = entry.getUri().getNumber();
        // The normalized number fills the first URI field and the raw number is kept in the third.
        VippieApplication.placeCallWithMode(activity, SipUri.create(VippieNumbers.normalizeNumber(number), "", number, ""), 1);
    }

    static View.OnClickListener createCallLogClickListener(ContactInfoActivity activity, CallLogEntry entry, CallLog callLog) {
        return new EntryRemoveListener(activity, callLog, entry);
    }

    /**
     * Shows the calls under the contact's name.
     */
    static CallLogEntry[] resolveEntries(ContactInfoActivity activity, CallLogEntry[] entries) {
        // activity.contact must be set. Each returned entry copies its id, number, type, duration
        // and date but takes this contact's name, and the input array is left unchanged.
        String name = activity.contact.getName();
        CallLogEntry[] resolved = new CallLogEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            CallLogEntry e = entries[i];
            resolved[i] = new CallLogEntry(e.getId(), e.getNumber(), e.getType(), e.getDuration(), name, e.getDate());
        }
        return resolved;
    }
}
