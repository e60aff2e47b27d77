/*
 * Binds a contact's numbers into list rows, leaving out type 1 entries. Vippie numbers get free
 * call, video and chat actions, and every row gets "int"-prefixed call and SMS actions with
 * on-demand rate lookup. getView inflates or recycles a row and caches its views in a
 * ContactRowHolder tag. bindRow then picks the share, Vippie or default form, updateRow wires the
 * int listeners and rate display, and bindRateRows sets int-row visibility from availability.
 * Package listeners read context, preferSip and the rate flags and call back into transferToVoip,
 * returnUri, sendRateRequest and shareNumber. Rate answers arrive through addRate into the shared
 * rates map.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.contacts.ContactInfo;
import com.dalromex.five7.features.rates.RateService;
import com.dalromex.five7.messages.BaseMessageActivity;
import com.dalromex.five7.messages.MessagesActivity;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.sip.SipServersManager;
import com.dalromex.five7.util.ShareActionHelper;
import com.jalvatra.contacts.ContactEntry;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ContactNumbersAdapter extends BaseAdapter {

    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * The handler is created on the constructing thread, so the share-mode messages that
     * bindShareButton posts run on that thread's looper after the current getView.
     */
    protected Handler handler;
    /**
     * Holds rate answers keyed by normalized number without the "int" prefix, as stored by addRate
     * and read by bindCallRate and bindSmsRate.
     */
    public HashMap rates;
    Context context;
    /**
     * Applies to the whole adapter, not one row: once set, every row whose number has an entry in
     * rates shows its call rate. resetRateFlags clears it together with the SMS flag.
     */
    boolean callRateRequested;
    boolean smsRateRequested;
    /**
     * Copied from the activity's transfer mode. When true, the call and video listeners return a
     * URI to the caller instead of dialing.
     */
    boolean preferSip;
    private ContactInfoActivity activity;
    private List contacts;
    private LayoutInflater inflater;
    private RateService rateChecker;
    private boolean compactMode;
    private boolean smsEnabled;
    private BalanceManager balanceManager;

    /**
     * The context must be a ContactInfoActivity, because it is cast below. The given list is
     * sorted in place, so the caller also sees Vippie numbers moved to the front.
     */
    public ContactNumbersAdapter(Context context, List contacts) {
        this.handler = new ShareRowHandler(this);
        this.rates = new HashMap();
        this.callRateRequested = false;
        this.smsRateRequested = false;
        this.preferSip = false;
        this.compactMode = false;
        this.smsEnabled = true;

        this.contacts = contacts;
        sortContacts(this.contacts);

        inflater = LayoutInflater.from(context);
        rateChecker = VippieApplication.getFeatures().getRateService();
        this.context = context;
        activity = (ContactInfoActivity) this.context;
        preferSip = activity.isTransferMode();
        compactMode = activity.isCompactMode();
        // hasFeature(128) decides whether the free SMS button is shown at all; bindActions and
        // setSmsRowsVisible both consult it.
        smsEnabled = activity.hasFeature(128);

        balanceManager = VippieApplication.getFeatures().getBalanceManager();
    }

    public void resetRateFlags() {
        callRateRequested = false;
        smsRateRequested = false;
    }

    private void sortContacts(List contacts) {
        Collections.sort(contacts, new ContactPriorityComparator());
    }

    /**
     * @return list of contacts from this.contacts but without Sip Uris (they are not displayed in the list)
     */
    public List getVisibleContacts() {
        // Builds a fresh filtered copy on every call, and getCount, getItem and getView each go
        // through it, so positions always index the list without type 1 entries. The backing list
        // is left as it is.
        List returnList = new ArrayList();
        returnList.addAll(contacts);
        for (int i = 0; i < returnList.size(); i++) {
            ContactEntry contact = (ContactEntry)(returnList.get(i));
            if (contact.getType() == 1) {
                // Stepping i back after a removal stops the next element, which has shifted into
                // slot i, from being skipped. Example: with types [1, 1, 2], both type 1 entries
                // are removed.
                returnList.remove(i);
                i--;
            }
        }
        return returnList;
    }

    public int getCount() {
        return this.getVisibleContacts().size();
    }

    public Object getItem(int position) {
        return this.getVisibleContacts().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ContactEntry contact = (ContactEntry) this.getItem(position);
        // A new row has its views looked up once and cached in a holder tag; a recycled row reuses
        // that holder and is only rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_info_number_row_new, null);
            convertView.setFocusable(true);
            ContactRowHolder holder = new ContactRowHolder(this);
            bindRowViews(convertView, holder);
            bindRow(holder, contact, convertView);

            convertView.setTag(holder);
        } else {
            ContactRowHolder holder = (ContactRowHolder) convertView.getTag();
            bindRow(holder, contact, convertView);
        }

        // Runs after binding, so it overrides whatever visibility bindRow gave the free SMS, int
        // SMS and favourite rows.
        if (compactMode) {
            hideExtraRows((ContactRowHolder) convertView.getTag());
        }

        return convertView;
    }

    private void bindRowViews(View v, final ContactRowHolder rowHolder) {
        rowHolder.typeLabel = (TextView) v.findViewById(R.id.contacts_info_numbers_type);
        rowHolder.numberLabel = (TextView) v.findViewById(R.id.contacts_info_numbers_number);

        rowHolder.freeCallButton = (ImageButton) v.findViewById(R.id.vippie_freecall);
        rowHolder.freeVideoButton = (ImageButton) v.findViewById(R.id.vippie_freevid);
        rowHolder.freeSmsButton = (ImageButton) v.findViewById(R.id.vippie_freesms);
        rowHolder.platformIcon = (ImageView) v.findViewById(R.id.contact_info_platform);

        rowHolder.shareImage = (ImageView) v.findViewById(R.id.vippie_share_image);
        rowHolder.shareRow = (LinearLayout) v.findViewById(R.id.vippie_share_row);
        rowHolder.freeCallRow = (LinearLayout) v.findViewById(R.id.vippie_freecall_row);
        rowHolder.freeSmsRow = (LinearLayout) v.findViewById(R.id.vippie_freesms_row);

        // rates
        rowHolder.callRateSwitcher = (ViewSwitcher) v.findViewById(R.id.call_checkrate_check);
        rowHolder.smsRateSwitcher = (ViewSwitcher) v.findViewById(R.id.sms_checkrate_check);
        rowHolder.callRateText = (TextView) v.findViewById(R.id.call_rate);
        rowHolder.smsRateText = (TextView) v.findViewById(R.id.sms_rate);

        rowHolder.intCallButton = (ImageButton) v.findViewById(R.id.contact_int_call);
        rowHolder.intCallRow = (LinearLayout) v.findViewById(R.id.contact_int_call_row);

        rowHolder.intSmsButton = (ImageButton) v.findViewById(R.id.contact_int_sms);
        rowHolder.intSmsRow = (LinearLayout) v.findViewById(R.id.contact_int_sms_row);

        rowHolder.addFavButton = (ImageButton) v.findViewById(R.id.contact_add_to_fav);
        rowHolder.addFavRow = (LinearLayout) v.findViewById(R.id.contact_add_to_fav_row);
    }


    /**
     * Picks one of three row forms. A Vippie number in share mode gets only the share action, and
     * a Vippie number otherwise gets free call, video and chat actions. Any other number gets the
     * default form with those hidden. Every form then gets the int call and SMS wiring, the rate
     * display and the int row visibility.
     */
    private void bindRow(final ContactRowHolder rowHolder, final ContactEntry contact, View v) {

        final VippieNumbers vippieNumbers = VippieApplication.getSipManager().getVippieNumbers();
        String sipNumber = VippieNumbers.normalizeNumber(contact.getUri().getNumber());
        if (vippieNumbers.isVippieNumber(sipNumber)) {
            if (activity.isShareMode()) {
                bindShareButton(rowHolder, v, sipNumber);
            }
            else {
                setRowVisible(false, rowHolder.shareRow);
                bindSipRow(rowHolder, contact, v, vippieNumbers, sipNumber);
            }
        } else {
            bindDefaultRow(rowHolder, contact, v);
            setRowVisible(false, rowHolder.shareRow);
        }

        // updateRow must run before bindRateRows, because setCallRowsVisible reads the rate text
        // visibility that bindRates sets.
        updateRow(rowHolder, contact);
        // rates

        bindRateRows(rowHolder, contact);
    }

    private void bindSipRow(final ContactRowHolder rowHolder, final ContactEntry contact, View v, final VippieNumbers vippieNumbers, final String sipNumber) {
        rowHolder.typeLabel.setText(phoneTypeLabel(contact.getType()));
        // The video button stays visible but is disabled for numbers the Vippie number list
        // reports as video disabled.
        if (vippieNumbers.isVideoDisabled(sipNumber)) {
            rowHolder.freeVideoButton.setEnabled(false);
        } else {
            rowHolder.freeVideoButton.setEnabled(true);
        }

        // actions
        bindActions(rowHolder, contact);

        logPresence(true, rowHolder, contact);

        setSmsRowsVisible(rowHolder, true);

        v.setVisibility(View.VISIBLE);
    }

    private void bindShareButton(final ContactRowHolder rowHolder, View v, String sipNumber) {
        // Posting defers applyShareMode until after getView returns, so its hiding of rows wins
        // over anything bindRow sets afterwards in this pass.
        Message msg = handler.obtainMessage(1, rowHolder);
        handler.sendMessage(msg);
        rowHolder.shareImage.setOnClickListener(new ShareClickListener(this, sipNumber));

    }

    /**
     * Opens the messages screen in share-pick mode, addressed to this number and given its SIP
     * login. It carries over the share extras from the activity's own intent, then finishes the
     * activity so it leaves the back stack.
     */
    public void shareNumber(String number) {
        Intent intent = new Intent(activity, MessagesActivity.class);
        VippieNumbers vippieNumbers = VippieNumbers.getInstance(context);
        String sipNumber = vippieNumbers.toSipNumber(number);

        BaseMessageActivity.putAddressExtra(intent, number);
        BaseMessageActivity.putLoginExtra(intent, sipNumber);
        ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER_FOR_SHARE, intent);

        ShareActionHelper.copyShareExtras(activity.getIntent(), intent);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Rewires the int call and SMS listeners and the rate display for the entry, then shows its
     * raw, unnormalized number.
     */
    public void updateRow(final ContactRowHolder rowHolder, final ContactEntry contact) {
        bindCallButtons(rowHolder, contact);
        bindSmsButtons(rowHolder, contact);
        bindRates(rowHolder, contact);
        rowHolder.numberLabel.setText(contact.getUri().getNumber());
    }

    private void bindDefaultRow(final ContactRowHolder rowHolder, final ContactEntry contact, View v) {
        rowHolder.typeLabel.setText(phoneTypeLabel(contact.getType()));

        logPresence(false, rowHolder, contact);

        setSmsRowsVisible(rowHolder, false);

        v.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cached rate only if a call rate was requested and rates holds this normalized
     * number. Otherwise it restores the check control at its first child and gives it a fresh
     * CallRateClickListener. Example: after a tap on number 123 and addRate for "int123", rates
     * has the key "123", so the next rebind hides the switcher and shows "$" followed by the call
     * rate.
     */
    private void bindCallRate(ContactRowHolder rowHolder, String sipNumber) {
        if (callRateRequested && rates.containsKey(sipNumber)) {
            rowHolder.callRateSwitcher.setDisplayedChild(0);
            rowHolder.callRateSwitcher.setVisibility(View.GONE);
            rowHolder.callRateSwitcher.invalidate();

            ContactInfo info = (ContactInfo) rates.get(sipNumber);

            rowHolder.callRateText.setText("$" + info.callRate);
            rowHolder.callRateText.setVisibility(View.VISIBLE);
            rowHolder.callRateText.invalidate();
        } else {
            rowHolder.callRateSwitcher.setDisplayedChild(0);
            rowHolder.callRateSwitcher.setVisibility(View.VISIBLE);
            rowHolder.callRateText.setVisibility(View.GONE);
            rowHolder.callRateSwitcher.setOnClickListener(new CallRateClickListener(this, rowHolder, sipNumber));
        }

    }

    private void bindSmsRate(ContactRowHolder rowHolder, String sipNumber) {
        if (smsRateRequested && rates.containsKey(sipNumber)) {
            rowHolder.smsRateSwitcher.setDisplayedChild(0);

            rowHolder.smsRateSwitcher.setVisibility(View.GONE);
            rowHolder.smsRateSwitcher.invalidate();
            ContactInfo info = (ContactInfo) rates.get(sipNumber);
            rowHolder.smsRateText.setText("$" + info.smsRate);
            rowHolder.smsRateText.setVisibility(View.VISIBLE);
            rowHolder.smsRateText.invalidate();
        } else {
            rowHolder.smsRateSwitcher.setDisplayedChild(0);
            rowHolder.smsRateSwitcher.setVisibility(View.VISIBLE);
            rowHolder.smsRateText.setVisibility(View.GONE);
            rowHolder.smsRateSwitcher.invalidate();
            rowHolder.smsRateSwitcher.setOnClickListener(new SmsRateClickListener(this, rowHolder, sipNumber));
        }
    }

    /**
     * Null or empty numbers are dropped silently. A failure inside the rate service is logged and
     * swallowed, so the flag and switcher state set by the click listener stay as they are.
     */
    protected final void sendRateRequest(String number) {
        if (number == null || number.length() == 0) {
            return;
        }
        try {
            AppSettings settings = VippieApplication.getSettings();
            rateChecker.requestRate(settings.getLogin(), settings.getPassword(), number);
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.info("Checkrae message sent");
    }

    private void setCallRowsVisible(ContactRowHolder rowHolder, boolean isVisible) {
        setRowVisible(isVisible, rowHolder.intCallRow);
        setRowVisible(isVisible, rowHolder.intSmsRow);
        setRowVisible(isVisible, rowHolder.intCallButton);
        setRowVisible(isVisible, rowHolder.intSmsButton);
        // The check switcher is shown only while no rate text is visible, so a loaded rate is not
        // covered again by the check control.
        setRowVisible(isVisible && rowHolder.callRateText.getVisibility() != View.VISIBLE, rowHolder.callRateSwitcher);
        setRowVisible(isVisible && rowHolder.smsRateText.getVisibility() != View.VISIBLE, rowHolder.smsRateSwitcher);
    }

    /**
     * Finishes the activity with RESULT_OK and puts the URI in the "uri" extra, the key that
     * PickNumberActivity.handleResult reads.
     */
    void returnUri(Uri uri) {
        Logger.debug(String.format("Returning uri: %s", uri));
        Intent data = new Intent();
        data.putExtra("uri", uri);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Resolves the URI and then adds a host before handing it to returnUri, which ends the
     * activity.
     */
    protected void transferToVoip(SipUri uri) {
        uri = VippieApplication.resolveSipUri(uri);
        uri = VippieApplication.addHostToUri(uri);
        Logger.info("ContactInfoActivity: transfer to voip: " + uri.toString());
        returnUri(uri);
    }

    private void setSmsRowsVisible(ContactRowHolder rowHolder, boolean isVisible) {
        setRowVisible(isVisible, rowHolder.freeSmsRow);
        setRowVisible(isVisible, rowHolder.freeCallRow);
        // The free SMS button shows only when the row is visible and the SMS feature is enabled.
        setRowVisible(isVisible && smsEnabled, rowHolder.freeSmsButton);
        setRowVisible(isVisible, rowHolder.freeCallButton);
        setRowVisible(isVisible, rowHolder.freeVideoButton);
    }

    protected void hideExtraRows(ContactRowHolder rowHolder) {
        setRowVisible(false, rowHolder.freeSmsRow);
        setRowVisible(false, rowHolder.intSmsRow);
        setRowVisible(false, rowHolder.addFavRow);
    }

    /**
     * Called from ShareRowHandler after getView returns. It shows the share row and image and
     * hides the free, int and extra rows along with the rate switchers.
     */
    public void applyShareMode(ContactRowHolder rowHolder) {
        setRowVisible(true, rowHolder.shareRow);
        setRowVisible(true, rowHolder.shareImage);
        hideExtraRows(rowHolder);
        setSmsRowsVisible(rowHolder, false);
        setCallRowsVisible(rowHolder, false);
        setSmsRowsVisible(rowHolder, false);
    }

    /**
     * Null views are ignored, so a layout without one of these rows still binds.
     */
    private void setRowVisible(boolean isVisible, View row) {
        if (row == null) {
            return;
        }

        if (isVisible) {
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }
    }

    /**
     * The same listener instance goes on each button and on its surrounding row, so a tap on
     * either acts the same way.
     */
    private void bindActions(final ContactRowHolder rowHolder, final ContactEntry contact) {
        rowHolder.freeSmsButton.setVisibility((smsEnabled) ? View.VISIBLE : View.GONE);

        View.OnClickListener callListener = createCallListener(contact);

        rowHolder.freeCallButton.setOnClickListener(callListener);
        rowHolder.freeCallRow.setOnClickListener(callListener);

        rowHolder.freeVideoButton.setOnClickListener(new VideoCallListener(this, contact));

        View.OnClickListener smsListener = createSmsListener(contact);

        rowHolder.freeSmsButton.setOnClickListener(smsListener);
        rowHolder.freeSmsRow.setOnClickListener(smsListener);
    }

    private View.OnClickListener createSmsListener(final ContactEntry contact) {
        return new SmsClickListener(this, contact);
    }

    private View.OnClickListener createCallListener(final ContactEntry contact) {
        return new CallClickListener(this, contact);
    }

    private void bindCallButtons(final ContactRowHolder rowHolder, final ContactEntry contact) {
        View.OnClickListener listener = createIntCallListener(contact);
        rowHolder.intCallButton.setOnClickListener(listener);
        rowHolder.intCallRow.setOnClickListener(listener);
    }

    private void bindSmsButtons(final ContactRowHolder rowHolder, final ContactEntry contact) {
        View.OnClickListener listener = this.createIntSmsListener(contact);
        rowHolder.intSmsButton.setOnClickListener(listener);
        rowHolder.intSmsRow.setOnClickListener(listener);
    }

    private View.OnClickListener createIntSmsListener(final ContactEntry contact) {
        // The "int" SMS row opens a chat with the "int"-prefixed number.
        return new IntSmsClickListener(this, contact);
    }

    private View.OnClickListener createIntCallListener(final ContactEntry contact) {
        return new GsmCallListener(this, contact);
    }

    private void bindRates(ContactRowHolder rowHolder, ContactEntry contact) {
        String sipNumber = VippieNumbers.normalizeNumber(contact.getUri().getNumber());

        bindCallRate(rowHolder, sipNumber);
        bindSmsRate(rowHolder, sipNumber);
    }

    /**
     * Int call and SMS rows follow the entry's availability.
     */
    private void bindRateRows(ContactRowHolder rowHolder, ContactEntry contact) {
        boolean available = contact.isAvailable();
        setCallRowsVisible(rowHolder, available);
    }

    private int phoneTypeLabel(int type) {
        int labelResource;

        switch (type) {
            case 1:
                labelResource = R.string.phone_type_sip_uri;
                break;
            case 2:
                labelResource = R.string.phone_type_home;
                break;
            case 3:
                labelResource = R.string.phone_type_mobile;
                break;
            case 4:
                labelResource = R.string.phone_type_work;
                break;
            case 5:
                labelResource = R.string.phone_type_xmpp;
                break;
            default:
                labelResource = R.string.phone_type_other;
                break;
        }

        return labelResource;
    }

    /**
     * Does nothing unless display is true. Then it maps the normalized number to a SIP number,
     * resolves its server, and refreshes and logs the presence for that URI; a null number skips
     * the lookup.
     */
    private void logPresence(boolean display, ContactRowHolder rowHolder, ContactEntry contact) {
        if (display) {
            final SipClient sipClient = VippieApplication.getSipManager().getChatManager();
            final VippieNumbers vippieNumbers = VippieApplication.getSipManager().getVippieNumbers();

            String number = contact.getUri().getNumber();
            if (number != null) {
                String uriString = vippieNumbers.toSipNumber(VippieNumbers.normalizeNumber(number));
                String hostname = SipServersManager.resolveServer(uriString);
                SipUri uri = SipUri.create(uriString, hostname, "", "");
                if (uri != null) {
                    PresenceStatus presence = sipClient.getPresence(uri);
                    presence.refresh();
                    Logger.info("ContactInfoActivity: sipuri: " + uri.toString() + "presence status: " + presence.getStatus());
                }
            }
        }
    }

    /**
     * Removes the first "int" from the reported number, so the key matches the normalized number
     * that the bind methods look up: "int123" is stored under "123". A null argument is ignored.
     */
    public void addRate(ContactInfo contactInfo) {
        if (contactInfo != null) {
            String rateKey = contactInfo.number.replaceFirst("int", "");
            rates.put(rateKey, contactInfo);
        }
    }
}
