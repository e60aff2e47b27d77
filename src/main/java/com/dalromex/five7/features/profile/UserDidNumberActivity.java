/*
 * Lists the numbers the user can show as a display name, as radio buttons: the stored phone
 * number, the profile username and DID numbers. It also lets the user flip the share-number
 * toggle. The profile arrives as a parcel extra; finish writes the toggle into it and returns it
 * to the caller. onResume rebuilds the group and preselects one button. onPause saves a changed
 * selection as the display name and registers SIP again. resetDidList passes an empty list, so
 * only the phone number and username buttons are built here.
 */
package com.dalromex.five7.features.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.did.DidNumber;
import com.dalromex.five7.settings.SettingsStore;
import com.dalromex.five7.util.StringUtils;
import com.dalromex.five7.widget.MainTextView;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class UserDidNumberActivity extends BaseActivity {
	private UserProfile userProfile;
	private RadioGroup didRadioGroup;
	/**
	 * Holds the buttons in the same order as the group's children; selectedIndex points to the
	 * preselected one.
	 */
	private ArrayList radioButtons;
	private LinearLayout buyDidsSection;
	private ImageButton buyDidsButton;
	private int selectedIndex;
	private ToggleButton shareNumberToggle;
	private Context appContext;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dids_details);

		appContext = this;

		// When the extra is missing, the toggle keeps its layout default and finish returns
		// RESULT_CANCELED.
		userProfile = (UserProfile) getIntent().getParcelableExtra("extraUserProfile");

		findBuyDidViews();

		shareNumberToggle = (ToggleButton) findViewById(R.id.profile_share_your_number_checkbox);

		if (userProfile != null) {
			shareNumberToggle.setChecked(userProfile.getSharePhone());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The group must exist before buttons are added to it, and the change listener is attached
		// only after the preselection.
		rebuildRadioGroup();

		resetDidList();

		setRadioListener();

	}

	private void findBuyDidViews() {
		buyDidsSection = (LinearLayout) findViewById(R.id.buy_dids_section);

		buyDidsButton = (ImageButton) findViewById(R.id.buy_dids_button);
	}

	private void resetDidList() {
		buyDidsSection.setVisibility(View.GONE);
		populateDidList(new ArrayList<DidNumber>(0));
	}

	private void setRadioListener() {
		didRadioGroup.setOnCheckedChangeListener(new DidCheckedListener(this));
	}

	public Boolean isShareNumberChecked() {
		return shareNumberToggle.isChecked();
	}

	private void rebuildRadioGroup() {
		// The group is created and added to the holder once; later resumes only clear it.
		if (didRadioGroup != null) {
			didRadioGroup.removeAllViews();
		} else {
			LinearLayout holder = (LinearLayout) findViewById(R.id.radiogroup_holder);
			didRadioGroup = new RadioGroup(appContext);
			LinearLayout.LayoutParams rgParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.addView(didRadioGroup, rgParams);
		}
	}

	private void populateDidList(ArrayList<DidNumber> dids) {
		// Two extra slots for the phone number and username buttons.
		radioButtons = new ArrayList(dids.size() + 2);

		AccountSettings settings = VippieApplication.getSettings();

		String phoneNumber = settings.getPhoneNumber();

		if (!StringUtils.isEmpty(phoneNumber)) {
			DidRadioButton didButton = new DidRadioButton(this, appContext);
			styleRadioButton(didButton);
			didButton.setNumber(phoneNumber);
			didRadioGroup.addView(didButton);
			radioButtons.add(didButton);
		}

		if (userProfile != null && !StringUtils.isEmpty(userProfile.getUsername())) {
			DidRadioButton didButton = new DidRadioButton(this, appContext);
			styleRadioButton(didButton);
			didButton.setNumber(userProfile.getUsername());
			didRadioGroup.addView(didButton);
			radioButtons.add(didButton);
		}

		for (int i = 0; i < dids.size(); i++) {
			DidRadioButton didButton = new DidRadioButton(this, appContext);
			styleRadioButton(didButton);
			didRadioGroup.addView(didButton);
			// DID buttons are added to the group before their number is set, which is the reverse
			// of the two buttons above.
			didButton.setDidNumber(dids.get(i).number, true);
			radioButtons.add(didButton);
		}

		// The contact URI is tried first, then the saved display name.
		selectOrFallback(settings.getContactUri(), settings.getNickname());

	}

	private void styleRadioButton(RadioButton didButton) {
		didButton.setTextColor(getResources().getColor(R.color.text_noneditable));

		MainTextView.setCustomFont(didButton);
	}

	/**
	 * Tries the contact URI first, then the nickname, then the first button. With buttons "4812"
	 * and "abc", a contact URI of "x" and the nickname "abc", button 1 is checked.
	 */
	private void selectOrFallback(String contactUri, String nickname) {
		boolean isMatch = false;

		isMatch = selectMatching(contactUri, isMatch);

		if (!isMatch) {
			selectNumber(nickname);
		}
	}

	protected void selectNumber(String number) {

		boolean isMatch = false;

		// Compares the trimmed button text. The loop does not break, so if several buttons match,
		// the last one sets selectedIndex.
		for (int i = 0; i < radioButtons.size(); i++) {
			if (radioButtons.get(i) != null
					&& ((DidRadioButton) radioButtons.get(i)).getText().toString().trim()
							.equals(number)) {

				selectedIndex = i;

				((DidRadioButton) radioButtons.get(i)).setChecked(true);
				isMatch = true;
			}
		}

		if (!isMatch) {
			selectDefault();
		}
	}

	protected void selectDefault() {
		if (!radioButtons.isEmpty()) {
			((DidRadioButton) radioButtons.get(0)).setChecked(true);
		}
		// selectedIndex becomes 0 even when there are no buttons.
		selectedIndex = 0;
	}

	/**
	 * Returns true if any button matched, or if isMatch was already true on entry.
	 */
	protected boolean selectMatching(String contactUri, boolean isMatch) {
		for (int i = 0; i < radioButtons.size(); i++) {
			if (radioButtons.get(i) != null
					&& ((DidRadioButton) radioButtons.get(i)).getText().toString().trim()
							.equals(contactUri)) {

				selectedIndex = i;

				((DidRadioButton) radioButtons.get(i)).setChecked(true);
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * Returns the user profile with the share setting to the caller.
	 */
	@Override
	public void finish() {
		// The share setting is copied in before the profile is attached. setSharePhone marks the
		// profile dirty when the toggle changed, so the caller's onDestroy will save it.
		if (userProfile != null) {
			Intent i = new Intent();

			saveShareSetting();

			i.putExtra("extraUserProfile", userProfile);
			setResult(Activity.RESULT_OK, i);
		} else {
			setResult(Activity.RESULT_CANCELED, null);

		}
		super.finish();
	}

	private void saveShareSetting() {
		userProfile.setSharePhone(isShareNumberChecked());
	}

	@Override
	protected void onPause() {
		// Runs before super.onPause while the group still holds the user's choice.
		saveSelectedDid();
		super.onPause();
	}

	/**
	 * Stores a newly selected number as display name and restarts the SIP registration.
	 */
	private void saveSelectedDid() {
		int checkedId = didRadioGroup.getCheckedRadioButtonId();
		// -1 means no button is checked.
		if (checkedId != -1) {
			RadioButton checkedButton = (RadioButton) didRadioGroup.findViewById(checkedId);
			if (checkedButton != null && radioButtons != null
					&& radioButtons.get(selectedIndex) != checkedButton) {
				String nickname = checkedButton.getText().toString().trim();
				SettingsStore store = VippieApplication.getSettings().getStore();
				// The button's text becomes the stored display name, and the store is saved before
				// SIP is unregistered and registered again.
				store.getEntry("settings_key_display_name").setValue(nickname);
				store.save();

				Logger.debug("UserDidNumberActivity reregistering");
				VippieApplication.unregisterSip();
				Logger.debug("Register triggered by UserDidNumberActivity onPause");
				VippieApplication.registerSip();
			}
		} else {
			// With nothing checked, an app-view hit is sent to analytics instead.
			EasyTracker.getInstance(appContext).send(MapBuilder.createAppView().build());
		}
	}

}
