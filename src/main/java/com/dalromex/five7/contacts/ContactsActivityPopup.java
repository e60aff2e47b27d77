/*
 * Popup variant of the contacts screen with an optional title taken from the "title" extra, a back
 * button and, in the two phone-number pick modes, a dialpad button whose listener depends on the
 * mode. Choosing a contact opens ContactInfoActivity with the contact id, the pick mode, a request
 * code and the share extras, and then closes the popup. confirmPick handles a number typed on the
 * dialpad: in transfer mode it is returned to the caller as a SIP URI, in add mode it is called
 * directly, and the popup then finishes.
 */
package com.dalromex.five7.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.dialer.widget.DialpadCallbacks;
import com.dalromex.five7.dialer.widget.DialpadContacts;
import com.dalromex.five7.sip.VippieNumbers;
import com.dalromex.five7.util.ShareActionHelper;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.contacts.ContactGroup;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class ContactsActivityPopup extends ContactsActivity {
	
	private TextView titleLabel;
	private ImageView backButton;
	private ImageView dialpadButton;
	
	DialpadContacts dialpad;
	boolean dialpadShown = false;
	
	private Handler handler = new Handler();
	
	/**
	 * onCreate reads the title back under the same "title" key.
	 */
	public static void putTitle(String title, Intent intent) {
		intent.putExtra("title", title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view is set, so it comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		super.initPopupWindow();
		titleLabel = (TextView)findViewById(R.id.title_label);
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new PopupBackClickListener(this));	
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// An empty title leaves the label with its layout text.
		if (!StringUtils.isEmpty(title))
			titleLabel.setText(title);
		
		dialpad = (DialpadContacts)findViewById(R.id.popup_dialpad);
		dialpad.initForPopup();
		dialpad.setListener(createDialpadListener());
		dialpadButton = (ImageView)findViewById(R.id.dialpad_btn);
		setupDialpadButton();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press acts, so holding the key does not call
		// onBackPressed again; repeated back events are still consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}

		// Back is consumed here; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void setupDialpadButton() {
		// Only the two phone-number pick modes show the dialpad button, each with its own
		// listener; every other mode falls through and hides it.
		switch (pickMode) {
		case PICK_PHONE_NUMBER_FOR_TRANSFER:
		    dialpadButton.setVisibility(View.VISIBLE);
		    dialpadButton.setOnClickListener(new TransferDialpadClickListener(this));
		    return;
		case PICK_PHONE_NUMBER_FOR_ADD:
		    dialpadButton.setVisibility(View.VISIBLE);
		    dialpadButton.setOnClickListener(new AddDialpadClickListener(this));
		    return;
		}
	 	
		// default
	 	dialpadButton.setVisibility(View.GONE);
	}
	
	private DialpadCallbacks createDialpadListener() {
		return new PopupDialpadListener(this);
	}
	
	final void confirmPick() {
		// In transfer mode, returnUri sets the result from the dialpad number. In add mode, a
		// non-empty number is called. Any other mode only finishes.
		switch (pickMode) {
		case PICK_PHONE_NUMBER_FOR_TRANSFER:
			returnUri(dialpad.getNumber());
			break;
		case PICK_PHONE_NUMBER_FOR_ADD:
			pickDialpadNumber();			
		}
		// finish current activity
		finish();
	}

	/**
	 * Toggles dialpad.
	 * New state is reverse of current state.
	 */
	final void toggleDialpad() {
		// dialpadShown starts false, so the first toggle shows the dialpad.
		dialpadShown = !dialpadShown;
		setDialpadVisible(dialpadShown);
	}
	
	/**
	 * Changes visibility of dial-pad component
	 */
	private void setDialpadVisible(boolean visible) {
		if (visible) {
			showDialpad();
		} else {
			hideDialpad();
		}
	}
	
	/**
	 * Shows dial-pad
	 */			
	public void showDialpad() {	
		// The keyboard is hidden first, and the dialpad appears 200 ms later through
		// PopupShowDialpadTask.
		hideKeyboard();
		handler.postDelayed(new PopupShowDialpadTask(this), 200);
	}
	
	/**
	 * helper method that shows dial pad with generic settings
	 */
	public void showDialpadWithSettings(){
		dialpad.setVisibility(View.VISIBLE);

	    // Vibration and sounds are read from the account settings on every show, which turns back
	    // on what hideDialpad switched off.
	    AccountSettings settings = VippieApplication.getSettings();
	    dialpad.setVibration(settings.isVibrationEnabled());
	    dialpad.setSounds(settings.isSoundsEnabled());
	}
	
	/**
	 * hides dial-pad
	 * also turns off vibration and clicks sounds
	 */
	public void hideDialpad() {
		dialpad.setVibration(false);
		dialpad.setSounds(false);
		dialpad.setVisibility(View.GONE);
	}
	
		@Override
		protected int getLayoutResource() {
			return R.layout.contacts_popup;
		}

		@Override
		protected void onContactSelected(ContactGroup contact) {
			Intent intent = new Intent(this, ContactInfoActivity.class);
			intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
			pickMode.writeTo(intent);
			setRequestCodeExtra(intent);
			ShareActionHelper.copyShareExtras(getIntent(), intent);
			// The popup finishes straight after starting the details screen, so the result goes
			// on to this popup's caller.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			
			// as we are going to contact details close current dialog
			finish();
		}
		
		@Override
		protected void onContactInfoRequested(ContactGroup contact) {
			Intent intent = new Intent(this, ContactInfoActivity.class);
			intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
			pickMode.writeTo(intent);
			setRequestCodeExtra(intent);
			ShareActionHelper.copyShareExtras(getIntent(), intent);
			// Integer.MIN_VALUE is the default for a missing extra. For example, a caller that
			// passed request_code 5 gets its result forwarded, while a popup started without the
			// extra does not.
			if (getIntent().getIntExtra("request_code", Integer.MIN_VALUE) > Integer.MIN_VALUE){
			    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			}
			startActivity(intent);
			
			// as we are going to contact details close current dialog
			finish();			
		}	
		
		private void setRequestCodeExtra(Intent intent) {
			// Transfer mode passes request code 16 to the details screen; every other mode passes
			// 48.
			switch(pickMode) {
			case PICK_PHONE_NUMBER_FOR_TRANSFER:
				ContactInfoActivity.putRequestCode(intent, 16);
				return;
			
			default:
				ContactInfoActivity.putRequestCode(intent, 48);	
			}
		}
		
		/**
		 * Initiates a call to a number from dial-pad
		 */
		private void pickDialpadNumber(){
		    // Nothing is called when the dialpad is null or its number is empty.
		    if (dialpad!=null){
		        String num = dialpad.getNumber();
			    if (!StringUtils.isEmpty(num)){
			    	callNumber(num);
			    }			    
		    }
		}
		
		/**
		 * creates sip call out of phone number to call out server
		 * 
		 * @param num
		 *            phone number to call
		 */
		protected final void callNumber(String num) {
			// The URI is built from the normalized number with the "int" prefix, and the number as
			// typed is kept as a separate argument.
			VippieApplication.callSipDirect(this,
					SipUri.create("int" + VippieNumbers.normalizeNumber(num), "", num, ""));
		}
		
		/**
		 * Returns uri back 
		 */
		private void returnUri(String num) {
			// The URI is built the same way as in callNumber, passed through
			// VippieApplication.addHostToUri, and returned under the "uri" extra with RESULT_OK.
			SipUri uri = VippieApplication.addHostToUri(SipUri.create("int"
					+ VippieNumbers.normalizeNumber(num), "", num, ""));

			Logger.debug(String.format("Returning uri: %s", uri));
			
			Intent retIntent = new Intent();
			retIntent.putExtra("uri", uri);
			setResult(Activity.RESULT_OK, retIntent);
			finish();

		}
		
		public final void nop(View view){
			
		}
}
