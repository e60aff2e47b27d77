/*
 * Compound view that inflates the contacts list layout and connects a HeaderListView to a
 * ContactsListAdapter registered for two item types. The adapter is the shared state that entries,
 * filters, choice mode and picked-item queries all go through. setFilter shows the invite line
 * when no items remain and sets its text according to the Vippie-only setting. On detach, the
 * listeners are cleared, the adapter is released, and both references are dropped. On the next
 * attach, they are looked up again, and a ContactsActivity host reloads its contacts.
 */
package com.dalromex.five7.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.headerlistview.HeaderListView;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.tellfriend.TellFriendActivity;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactsList extends LinearLayout {
    ContactsListAdapter adapter;
    private HeaderListView listView;
    private TextView inviteView;
    private TextView messageView;
    private Context context;
    String filter;

    public ContactsList(Context context) {
        super(context);
        init(context);
    }

    public ContactsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Logger.debug("ContactsView.init()");
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.contacts_list, this);

        messageView = (TextView) findViewById(R.id.contacts_message);

        inviteView = (TextView) findViewById(R.id.contacts_invite);
        listView = (HeaderListView) findViewById(R.id.contacts_list_contacts);

        inviteView.setOnClickListener(new InviteClickListener(this));

        adapter = new ContactsListAdapter(VippieApplication.getContext());
        // Both item types are registered before the adapter is attached to the list.
        adapter.addItemType(ContactsListItem.class);
        adapter.addItemType(XmppContactItem.class);


        listView.getListView().setOnItemClickListener(new ContactItemClickListener(this));
        listView.setAdapter(adapter);

    }

    public void showOrCreateContact(String number) {
        // For example, number 12345 opens tel:12345. EXTRA_FORCE_CREATE makes the contacts app
        // create a contact when none matches, without first asking. Any exception from
        // startActivity, such as no matching activity, ends in a short no_activity toast.
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
        intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.no_activity), Toast.LENGTH_SHORT).show();
        }
    }

    public void handleNumber(String number) {

        // The tell-friend screen opens only when the list is Vippie-only and currently has no
        // items; in every other case, the number goes to the contacts app.
        if (adapter.isVippieOnly() && adapter.getCount() == 0) {
            this.openTellFriend();
        } else {
            this.showOrCreateContact(number);
        }
    }

    private void openTellFriend() {
        Intent intent = new Intent(this.context, TellFriendActivity.class);
        context.startActivity(intent);
    }

    public void setContacts(ListEntry[] entries) {
        // The adapter is null while the view is detached, so entries set then are dropped.
        if (adapter != null) {
            adapter.setEntries(entries);
        }
    }

    public void setFilterListener(ContactsFilterListener filterListener) {
        if (adapter != null) {
            adapter.setFilterListener(filterListener);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        listView.getListView().setOnScrollListener(l);
    }

    public void setChoiceMode(int mode) {
        // Only CHOICE_MODE_MULTIPLE is applied, to both the list and the adapter; any other mode
        // leaves both unchanged.
        if (ListView.CHOICE_MODE_MULTIPLE == mode) {
            listView.getListView().setChoiceMode(mode);
            adapter.setMultipleChoice(true);
        }
    }

    public List getPickedContacts() {
        // The checked-positions array can also hold positions set to false, so only true values
        // are collected. For example, {2:true, 5:false, 7:true} yields the adapter items at
        // positions 2 and 7, in key order.
        SparseBooleanArray pickedItems = listView.getListView().getCheckedItemPositions();
        int len = pickedItems.size();
        List resultItems = new ArrayList(len);
        int position = 0;
        for (int i = 0; i < len; i++) {
            position = pickedItems.keyAt(i);
            if (pickedItems.valueAt(i)) {
                resultItems.add(adapter.getItem(position));
            }
        }
        return resultItems;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        if (adapter != null) {
            adapter.setFilter(filter);
            // The count is read after the new filter is set, so the invite line reflects the
            // filtered result. Its text is then refreshed for the current Vippie-only mode.
            if (adapter.getCount() == 0) {
                inviteView.setVisibility(View.VISIBLE);
            } else {
                inviteView.setVisibility(View.GONE);
            }

            setAddContactBtnText(adapter.isVippieOnly());
        }
    }

    protected void setAddContactBtnText(boolean vippieOnly) {
        if (vippieOnly) {
            // The app name is the format argument of the invite string.
            inviteView.setText(String.format(context.getString(R.string.contact_invite_to_vippie), context.getString(R.string.app_name)));
        } else {
            inviteView.setText(R.string.menu_add_contact);
        }
    }

    public void setMessage(String message) {
        // The text is set even when null, so a new message always replaces the previous one.
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        // Resource id 0 hides the view.
        if (resId == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(resId);
        }
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListView getList() {
        return listView.getListView();
    }

    public void refresh() {
        if (adapter != null) {
            // Does nothing while detached.
            adapter.notifyDataSetChanged();
        }
    }

    public void setNumberTypesFilter(int type) {
        adapter.setNumberTypesFilter(type);
    }

    public void setVippieFilter(boolean vippieOnly) {
        if (adapter != null) {
            adapter.setVippieOnly(vippieOnly);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the list, its adapter, the listeners and the screen's
        // contacts come back.
        if (listView == null) {
            listView = (HeaderListView) findViewById(R.id.contacts_list_contacts);
            // The adapter is taken back from the inner ListView, which keeps its adapter across
            // the detach.
            adapter = (ContactsListAdapter) listView.getListView().getAdapter();
            inviteView.setOnClickListener(new InviteClickListener(this));
            listView.getListView().setOnItemClickListener(new ContactItemClickListener(this));
            // Only a ContactsActivity host is asked to reload its contacts.
            if (context instanceof ContactsActivity) {
                ((ContactsActivity) context).reloadContacts();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared before the references are dropped, so the views keep no listener
        // that points back to this list.
        inviteView.setOnClickListener(null);
        listView.getListView().setOnItemClickListener(null);
        listView.getListView().setOnScrollListener(null);
        // Until the view is attached again, listView and adapter are null, so methods that use
        // them without a null check will throw if called.
        listView = null;
        adapter.release();


        adapter = null;
    }

    public void setInvalidContactsId(long[] contacts) {
        adapter.setInvalidContactsId(contacts);
    }

    public void resetSelection() {
        adapter.clearSelection();
    }

}
