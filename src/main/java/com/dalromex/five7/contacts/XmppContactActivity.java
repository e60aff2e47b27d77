/*
 * Shows or edits an XMPP contact, depending on the request_code extra. Code 101 shows editable
 * name and JID fields, 102 shows them with the JID locked, and 103, which is also the default when
 * the extra is missing, hides the edit table. The mode is read in onCreate, but the views are set
 * up in onBottomBarReady, after the bar's two buttons have been looked up. The left button returns
 * RESULT_OK, with an XmppContact built from the fields in modes 101 and 102; the right button just
 * finishes.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.service.xmpp.XmppContact;
import com.dalromex.five7.service.xmpp.XmppUri;
import com.dalromex.five7.widget.BottomBar;
import com.dalromex.five7.widget.BottomBarEventHandler;
import com.dalromex.five7.widget.Button;
import com.jalvatra.util.Logger;

public class XmppContactActivity extends BaseActivity implements BottomBarEventHandler
{
    /**
     * Overwritten from the intent in loadContactInfo; a code other than 101, 102 or 103 leaves the
     * edit views as the layout defines them.
     */
    private int requestMode = 103;

    /**
     * Given to the bar through getButtonIds; onBottomButtonClick switches on the same two ids.
     */
    private static final int[] buttonIds = {R.id.btn_left, R.id.btn_right};

    private TextView contactNameView;
    private TableLayout editTable;
    private EditText jidEdit;
    private EditText nameEdit;

    private BottomBar bottomBar;

    private Button leftButton;
    private Button rightButton;

    public static void putRequestCode(Intent intent, int code)
    {
        intent.putExtra("request_code", code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xmpp_contact_info);

        contactNameView = (TextView) findViewById(R.id.contact_info_name);
        editTable = (TableLayout) findViewById(R.id.contact_info_edit);
        jidEdit = (EditText) findViewById(R.id.jid_edt);
        nameEdit = (EditText) findViewById(R.id.name_edt);
        bottomBar = (BottomBar) findViewById(R.id.contact_info_bottom_bar);

        // requestMode is set here, before the bar gets its handler, because onBottomBarReady reads
        // it.
        loadContactInfo();

        bottomBar.setEventHandler(this);

    }

    private void loadContactInfo()
    {
        requestMode = getIntent().getIntExtra("request_code", 103);

        XmppContact contact = getContactExtra();
        // Without a contact extra, the name view keeps its layout text.
        if (contact != null) { contactNameView.setText(contact.getName()); }

        Logger.debug(String.format("Activity start in mode: %d", requestMode));
    }

    @Override
    public void onBottomButtonClick(Button button)
    {
        switch (button.getId())
        {
            case R.id.btn_left:
                returnResult();
                break;
            case R.id.btn_right:
                cancel();
                break;
        }
    }

    private void returnResult()
    {
        Intent intent = new Intent();
        putContactResult(intent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void putContactResult(Intent intent)
    {
        // Only modes 101 and 102 attach a contact; in other modes, the OK result carries an empty
        // intent. The JID text goes through XmppUri.parse and, together with the name text,
        // becomes the "contact" extra.
        switch (requestMode)
        {
            case 101:
            case 102:
                XmppUri uri = XmppUri.parse(jidEdit.getText().toString());
                String name = nameEdit.getText().toString();
                XmppContact contact = new XmppContact(uri, name);
                intent.putExtra("contact", contact);
                break;
            default:
                // do nothing
                break;
        }
    }

    private void cancel()
    {
        finish();
    }

    @Override
    public int[] getButtonIds()
    {
        return buttonIds;
    }

    @Override
    public int getBottomBarLayout()
    {
        return R.layout.bottom_bar_left_right;
    }

    @Override
    public void onBottomBarReady(BottomBar bar)
    {
        // setupViews has to run after these lookups, because setEditMode writes the labels of both
        // buttons.
        leftButton = (Button) bottomBar.findViewById(R.id.btn_left);
        rightButton = (Button) bottomBar.findViewById(R.id.btn_right);
        
        setupViews(requestMode);
    }

    private void setupViews(int mode)
    {
        Logger.debug(String.format("Setting views for: %d", requestMode));
        switch (mode)
        {
            case 101:
                setEditMode(true);
                jidEdit.setEnabled(true);
                break;
            case 102:
                setEditMode(true);    
                jidEdit.setEnabled(false);
                break;
            case 103:
                setEditMode(false);
                break;
            default:
                // do nothing
                break;
        }
    }

    private XmppContact getContactExtra()
    {
        return (XmppContact) getIntent().getParcelableExtra("contact");
    }

    private String getJidExtra()
    {
        return getIntent().getStringExtra("jid");
    }

    private void setEditMode(boolean edit)
    {
        if (edit)
        {
            // A contact extra fills both fields; without one, only the JID field is filled, from
            // the "jid" extra, and the name field keeps its current text.
            XmppContact contact = getContactExtra();
            if (contact != null)
            {
                nameEdit.setText(contact.getName());
                jidEdit.setText(contact.getUri().getAddress());
            }
            else
            {
                String jid = getJidExtra();
                jidEdit.setText(jid);
            }
            editTable.setVisibility(View.VISIBLE);
        }
        else
        {
            editTable.setVisibility(View.GONE);
        }

        // These labels are set in both branches, so modes 101, 102 and 103 all get the button_ok
        // and button_cancel texts.
        leftButton.setText(R.string.button_ok);
        rightButton.setText(R.string.button_cancel);
    }

}
