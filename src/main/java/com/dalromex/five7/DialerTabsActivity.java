/*
 * Runs the main tabbed screen. onCreate builds five tabs in a fixed order (contacts 0, messages 1,
 * dial pad 2, calls log 3, More 4), and the rest of the class hard-codes these indices. It then
 * wires per-tab click listeners, starts a background version check or a SIP registration, handles
 * share and notification intents, and may raise a feedback request. onResume picks the tab to show
 * from the launching intent's action or tab extra, then restores any calling screen. The More tab
 * opens a popup menu built in showMoreMenu, and the popupWindow and popupShowing fields let
 * onTabChanged and onBackPressed close it.
 */
package com.dalromex.five7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalromex.five7.callslog.CallsLogActivity;
import com.dalromex.five7.contacts.ContactsActivity;
import com.dalromex.five7.contacts.ContactsActivityPopup;
import com.dalromex.five7.contacts.PickMode;
import com.dalromex.five7.dialer.DialerActivity;
import com.dalromex.five7.dialer.DialerHelper;
import com.dalromex.five7.features.profile.MyProfileActivity;
import com.dalromex.five7.features.profile.ProfileImages;
import com.dalromex.five7.features.avatar.AvatarServer;
import com.dalromex.five7.features.avatar.SipEventListener;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.messages.MsgThreadsActivity;
import com.dalromex.five7.push.PushNotificationActivity;
import com.dalromex.five7.settings.SettingsStore;
import com.dalromex.five7.sip.SipCallsManager;
import com.dalromex.five7.util.NotificationIntentHelper;
import com.dalromex.five7.util.ShareActionHelper;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialerTabsActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {
	Context context;
	/**
	 * Static, so every instance shares it and it stays set after this activity is destroyed;
	 * onCreate reassigns it, and most tab methods read it rather than calling getTabHost().
	 */
	public static TabHost tabHost;
	
	Handler handler = new DialerTabsHandler(this);
	/**
	 * Null until the More menu is first shown; each showMoreMenu call replaces it with a new
	 * popup.
	 */
	PopupWindow popupWindow = null;
	ImageView avatarStatusIcon = null;
	/**
	 * Created with each More menu and released in onPause; it is still null if the menu was never
	 * opened.
	 */
	DialerHelper avatarStatusHelper;
	/**
	 * Avatar-server listener set by loadAvatar; it is removed before a replacement is added and
	 * again in onPause.
	 */
	SipEventListener avatarListener;
	/**
	 * Set true once the popup is shown; onTabChanged and onBackPressed dismiss the popup only
	 * while this is true.
	 */
	boolean popupShowing = false;
	/**
	 * False until the first onResume finishes, so the first resume always selects a tab and later
	 * ones do so only when the intent asks for a non-zero tab.
	 */
	private boolean resumed = false;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.debug("TabsActivity.OnCreate");
		
		context = this;
		
		// Application setup runs before the layout is inflated and before anything below reads
		// settings or the SIP manager.
		VippieApplication.initialize();
		setContentView(R.layout.dialer_tab_activity);

		tabHost = getTabHost();
		tabHost.setFadingEdgeLength(0);
		tabHost.setOnTabChangedListener(this);
		setTabStrips();
		
				
		// Fixes the tab bar height to the tab_host_height dimension while letting it fill the full
		// width.
		tabHost.getTabWidget().setLayoutParams(
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(
                    R.dimen.tab_host_height)));
		
		
		tabHost.getTabWidget().setGravity(Gravity.CENTER);
		
		
		
		// The tab order set here defines the indices used by setupTabClicks, onResume,
		// tabFromIntent and setMoreTabIcon.
		addTabs(getIntent());
		
		// Must follow addTabs, since it reads the tab widget's child at index 4.
		setupTabClicks();
		
		VippieApplication.setAppRunning(true);
		
		// The version check runs only when the application is not marked as exiting; otherwise SIP
		// registration starts if it is not already registered.
		if(!VippieApplication.isExiting())
			startVersionCheck();
		else if(!VippieApplication.getSipManager().isRegistered())
		{
			Logger.debug("DialerTAbsActivity.onCreate register is triggered");
			
			VippieApplication.registerSip();
		}
				
			
		
		// Launches that restore state from the notification bar skip share handling, notification
		// processing and the feedback check; the null test comes first because getAction can
		// return null.
		if(getIntent().getAction() == null || !getIntent().getAction().equals("CALLED_FROM_NOTIFICATION_BAR_STATE"))
		{
			handleShareIntent(getIntent());
			
			processIntent(getIntent());
			
			checkFeedbackRequest();
						
			Logger.debug("DialerTabsActivity: OnCreate end");		
		}
		
		
	}
	
	
	/**
	 * Switches the content and restyles the labels; onResume uses it for the tab chosen from the
	 * intent.
	 */
	protected void selectTab(int index) {
		tabHost.setCurrentTab(index);
		updateTabHighlight(tabHost.getCurrentTabTag());
	}

	
	/**
	 * Only the messages and dial pad tabs receive the notification extras from the launching
	 * intent; every tab passes empty text, so each one shows only its icon.
	 */
	private void addTabs(Intent intent) {
		
		
		Intent intentContacts = new Intent(this, ContactsActivity.class);
		TabHost.TabSpec tabContacts = createTabSpec(intentContacts, "TAB_CONTACTS", R.drawable.tab_contacts_selector, "");
		tabHost.addTab(tabContacts);

		Intent intentMessages = new Intent(this, MsgThreadsActivity.class);
		NotificationIntentHelper.copyExtras(intent, intentMessages);
		TabHost.TabSpec tabMessages = createTabSpec(intentMessages, "TAB_MESSAGES", R.drawable.tab_msg_threads_selector, "");
		tabHost.addTab(tabMessages);

		Intent intentDialer = new Intent(this, DialerActivity.class);
		NotificationIntentHelper.copyExtras(intent, intentDialer);
		TabHost.TabSpec tabDialer = createTabSpec(intentDialer, "TAB_DIALPAD", R.drawable.tab_dialer_selector, "");
		tabHost.addTab(tabDialer);
		
		

		Intent intentCallLog = new Intent(this, CallsLogActivity.class);
		TabHost.TabSpec tabCallsLog = createTabSpec(intentCallLog, "TAB_CALLSLOG", R.drawable.tab_calls_log_selector,"");
		tabHost.addTab(tabCallsLog);
		
		
		Intent intentMore = new Intent(this, EmptyActivity.class);
		TabHost.TabSpec tabMore = createTabSpec(intentMore, "TAB_MORE", R.drawable.tab_more_selector, "");
		tabHost.addTab(tabMore);
		
		
		
	}
		
	
	
	/**
	 * Inflates the tab layout and shows either the icon, when text is empty, or the text with the
	 * icon hidden, then pairs that view with the tag and the content intent.
	 */
	private TabHost.TabSpec createTabSpec(Intent intent, String tabTag, int iconResource, String text) {
		
		View mainTabsView = LayoutInflater.from(getTabHost().getContext()).inflate(R.layout.tab, null);
		TextView txtTab = (TextView)mainTabsView.findViewById(R.id.tab_text);
		ImageView imgTab = (ImageView)mainTabsView.findViewById(R.id.tab_icon);
			
		
		if(StringUtils.isEmpty(text)){
			txtTab.setVisibility(View.GONE);
			imgTab.setImageResource(iconResource);
		}
		else 
		{
			txtTab.setText(text);
			imgTab.setVisibility(View.GONE);
		}
		
		
		return tabHost.newTabSpec(tabTag).setIndicator(mainTabsView).setContent(intent);
	}
	
	
	private void handleShareIntent(Intent intent) {
		if(ShareActionHelper.isShareIntent(intent)) 
		shareContact(intent);
		
		
	}
	
	/**
	 * Opens the contact picker popup in share-for-phone-number mode, starting on its tab 1, and
	 * copies the share extras over to it.
	 */
	private void shareContact(Intent intent) {
		
		Intent contactPickerIntent = new Intent(this, ContactsActivityPopup.class);
		ContactsActivityPopup.putTitle(context.getString(R.string.vippie_share), contactPickerIntent);
		ContactsActivity.setMode(PickMode.PICK_PHONE_NUMBER_FOR_SHARE, contactPickerIntent);
		ContactsActivity.putStartTab(contactPickerIntent, 1);
		ShareActionHelper.copyShareExtras(intent, contactPickerIntent);
		startActivity(contactPickerIntent);
	}

	
	/**
	 * Shows the feedback request once, and only when three things hold: the shown flag is false,
	 * Main has counted at least five launches, and two days have passed since the recorded first
	 * launch. For example, with the first launch at T, a fifth launch at T plus one day shows
	 * nothing, while a later launch after T plus two days shows it.
	 */
	private void checkFeedbackRequest() {
		
		SettingsStore settings = VippieApplication.getSettings().getStore();
		
		if(!settings.getEntry("feedback_request_shown").getBoolean())
		{				
			int launches = settings.getEntry("launch_counter").getInt();
			
			long firstLaunch = Long.parseLong(settings.getEntry("key_first_launch_date").getString());
			
			// 172800000 ms = two days
			Logger.debug(String.format("App launched: %s times, you need %d millis for feedback request",launches, firstLaunch + 172800000L - System.currentTimeMillis()));
			
			if(launches >= 5 && System.currentTimeMillis() >=  firstLaunch + 172800000L)
			{
				// The flag is saved before the notification starts, so a failure while showing it
				// does not cause a repeat on the next launch.
				settings.getEntry("feedback_request_shown").setValue(true);
				
				settings.save();
				
				showFeedbackNotification();
			}
		}
	}
	
	
	private void showFeedbackNotification() {
		
		Logger.debug("creating intent for feedback pusth notification");
		
		// Because this uses the application context rather than an activity,
		// FLAG_ACTIVITY_NEW_TASK is needed to start the activity; the type extra carries the value
		// 5.
		Intent pushNotificationIntent = new Intent(VippieApplication.getContext(), PushNotificationActivity.class);
	
		pushNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pushNotificationIntent.setAction("ACTION_PUSH_NOTIFICATION_INTENT");
		pushNotificationIntent.putExtra("push_notification_type", 5);
		
		VippieApplication.getContext().startActivity(pushNotificationIntent);
	}
	
	
	private void  setupTabClicks() {

		TabWidget tabWidget = tabHost.getTabWidget();

		// the More tab (index 4) gets its own listener
		tabWidget.getChildAt(4).setOnClickListener(new MoreTabClickListener(this));

		// Index 4 is skipped so the More listener set above is not overwritten; every other tab
		// gets a TabClickListener told its own index.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {

			if (i != 4) {
				tabWidget.getChildAt(i).setOnClickListener(new TabClickListener(this, i));
			}
		
		}

	}
	
	
	@Override
	protected void onResume() {
		Logger.debug("TabsActivity.onResume");
		super.onResume();
		Intent intent = this.getIntent();
		int tabId;
		// Call actions force the dialpad tab. Otherwise the tab comes from the notification extra.
		// Both are consumed on read.
		if (NotificationIntentHelper.isCallAction(intent.getAction())) {
			tabId = 2;
			intent.setAction(null);
		} else
			tabId = tabFromIntent(intent);
		
		
		// On later resumes a zero tab id means nothing was requested, so the user's current tab
		// stays; the first resume always selects, defaulting to contacts at 0.
		if ((!resumed) || tabId != 0) 
			selectTab(tabId);
		
		
		// Runs on every resume, after the tab has been chosen.
		restoreCallingActivity();
		
		resumed = true;

		Logger.debug("TabsActivity.onResume end");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("TabsActivity.onNewIntent");

		super.onNewIntent(intent);
				
		// Handles notification extras before share extras, the reverse of the order onCreate uses.
		processIntent(intent);
		
		handleShareIntent(intent);
				
		Logger.debug("TabsActivity.onNewIntent end");
	}
	
	private void processIntent(Intent intent) {
		if (intent != null) {
			NotificationIntentHelper helper = new NotificationIntentHelper(this);
			helper.handle(intent);
		}
		
	}
	
	/**
	 * Releases the More menu's status helper and unregisters the avatar listener that loadAvatar
	 * may have added.
	 */
	@Override
	protected void onPause() {
		super.onPause(); 
		if (avatarStatusHelper != null) {
			avatarStatusHelper.release();
		}			
		VippieApplication.getSipManager().getAvatarServer().removeListener(avatarListener);
	}

	/**
	 * Every tab change hides the soft keyboard, restyles the labels, clears the host's pressed
	 * state and closes an open More popup.
	 */
	@Override
	public void onTabChanged(String tag) {

		Logger.verbose("Tab changed to: " + tag);

		BaseActivity.hideSoftKeyboard(this);
		
		if(tabHost != null)
		{
			updateTabHighlight(tag);
			tabHost.setPressed(false);
		}
		if(popupShowing && popupWindow != null)
			popupWindow.dismiss();
		
	}
	
	private void setTabStrips() {

		try {
			tabHost.getTabWidget().setLeftStripDrawable(R.drawable.tab_strip);
			tabHost.getTabWidget().setRightStripDrawable(R.drawable.tab_strip);
		} catch (NoSuchMethodError e) {
			// ok, this method is not available, no problem, use default separator
		}

	}
	
	
	/**
	 * Styles every label as unselected, then styles the current tab's label as selected; the tag
	 * argument is not read, and the current index is used instead.
	 */
	private void updateTabHighlight(String tag) {

		TabWidget tabWidget = getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View child = tabWidget.getChildAt(i);
			child.setBackgroundResource(R.color.tabs);
			styleTabLabel(false, child);

		}

		View currentTab = tabWidget.getChildAt(tabHost.getCurrentTab());
		currentTab.setBackgroundResource(R.color.tabs);
		styleTabLabel(true, currentTab);

	
	}
	
	/**
	 * Swaps the More tab's icon at index 4 between its selected and plain drawables.
	 */
	void setMoreTabIcon(boolean isSelected) {

		View moreTab = getTabWidget().getChildAt(4);

		ImageView moreTabIcon = (ImageView) moreTab.findViewById(R.id.tab_icon);

		if (isSelected)
			moreTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_more_selected));
		else
			moreTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_more));
	}
	
	/**
	 * Applies the same styling as updateTabHighlight but for a given index, without changing the
	 * current tab, and returns the styled tab view; refreshCurrentTab passes the current index.
	 */
	View highlightTab(int tabIndex) {

		TabWidget tabSelector = getTabWidget();
		for (int i = 0; i < tabSelector.getChildCount(); i++) {
			View child = tabSelector.getChildAt(i);
			child.setBackgroundResource(R.color.tabs);
			styleTabLabel(false, child);

		}

		View currentTab = tabSelector.getChildAt(tabIndex);
		currentTab.setBackgroundResource(R.color.tabs);
		styleTabLabel(true, currentTab);

		return currentTab;
	}
	
	
	/**
	 * Acts only when the tab contains a TextView with the platform title id; the colour follows
	 * isSelected, and the text is narrowed to 70 percent of its width.
	 */
	private void styleTabLabel(boolean isSelected, View currentTab) {

		View titleView = currentTab.findViewById(android.R.id.title);

		if (titleView != null && titleView instanceof TextView) {
			TextView tv = (TextView) titleView;
			tv.setTextColor(isSelected ? getResources().getColor(R.color.tab_label_color_selected) : getResources().getColor(R.color.tab_label_color_unselected));
			tv.setTextScaleX(0.7f);

		}

	}
	
	
	/**
	 * Maps the notification tab extra to a tab index: 0 to contacts (0), 1 or 2 to the dial pad
	 * (2), 3 to messages (1) and 4 to the calls log (3). A missing extra or any other value gives
	 * 0; for example, an extra of 4 makes onResume open the calls log.
	 */
	private int tabFromIntent(Intent intent) {
		
		int activeTab = 0;

		int tabFromExtra = intent.getIntExtra(NotificationIntentHelper.EXTRA_TAB, 0);
		// Removing the extra makes it apply once, so a later resume sees 0 and keeps the current
		// tab.
		intent.removeExtra(NotificationIntentHelper.EXTRA_TAB);

		switch (tabFromExtra) {
			case 0:
				activeTab = 0;
				break;
			case 1:
			case 2:
				activeTab = 2;
				break;
			case 3:
				activeTab = 1;
				break;
			case 4:
				activeTab = 3;
				break;				
		}
		
		return activeTab;
		
	}
	
	@Override
	public void onDestroy() {
		Logger.debug("TabsActivity.onDestroy");
		
		
		
		super.onDestroy();
	}

	/**
	 * Back first closes an open More popup; only when none is showing does the activity handle
	 * back normally.
	 */
	@Override
	public void onBackPressed() {

		Logger.info("DialerTabsActivity: back pressed");

		if(popupWindow != null && popupShowing)
			popupWindow.dismiss();
		else
			super.onBackPressed();
	}
	
	/**
	 * Any exception from the restorer is logged, so onResume still completes.
	 */
	private void restoreCallingActivity() {

		try {
			CallingActivityRestorer restorer = new CallingActivityRestorer(this);
			restorer.restore();
		} catch (Exception e) {
			Logger.warn("DialerTabsActivity restoreCallingActivity error: "+e);			
		}

	}
	
	/**
	 * Both arguments are ignored; the call screen intent comes only from SipCallsManager.
	 */
	void openCallScreen(SipCall[] sipCalls, SipCall sipCall ) {
		Intent callScreenIntent = SipCallsManager.createOutgoingCallIntent();
		startActivity(callScreenIntent);
	}
	
	/**
	 * Runs VersionCheckRunnable on a new thread so its work does not block onCreate.
	 */
	private void startVersionCheck() {
		Runnable runnable = new VersionCheckRunnable(this);
		
		Thread helloThread = new Thread(runnable);
		helloThread.start();
	}
	
	/**
	 * Compares version parts left to right and stops at the first part that differs. It returns
	 * true when apiVersion's part is smaller, and false when it is larger or when every compared
	 * part is equal. For example, {1,2,0} against {1,3,0} returns true at index 1, while {2,0}
	 * against {1,9} returns false at index 0. The loop runs over currentVersion's length, and each
	 * part must parse as an integer.
	 */
	boolean isVersionOlder(String[] apiVersion , String[] currentVersion)	{
		
		boolean result = false;
		
		for(int i = 0; i < currentVersion.length; i++){
			
			if(Integer.valueOf(apiVersion[i]) > Integer.valueOf(currentVersion[i])){		
				break;
			}
			else if(Integer.valueOf(apiVersion[i]) < Integer.valueOf(currentVersion[i])){
				result = true;
				break;
			}
		}
		
		return result;
		
	}
	
	/**
	 * Posts the OS code and app version name to the hello endpoint and returns what
	 * HttpPostClient.post returns, or null when it throws; the call blocks until the post
	 * completes.
	 */
	final String fetchHelloMessage() {
		
		String message = null;
		String appVersion = VippieApplication.getAppVersionName();
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("os", "and"));
		nameValuePairs.add(new BasicNameValuePair("dv", appVersion));
		
		HttpPostClient httpPost = new HttpPostClient();
		
		try {
			message = httpPost.post(nameValuePairs, "https://voip-service.example/hello.ashx");

		} catch (Exception e) {
			Logger.warn("Error setting voicemail attachmend send email ", e);
		}
		
		return message;
		
		
	}
	
	/**
	 * Shows the optional-update prompt with the given text appended on a new line; the user may
	 * update or skip.
	 */
	void showOptionalUpdateDialog(String api) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);		
		dialog.setTitle(R.string.hello_title_optional);
		dialog.setMessage(getString(R.string.hello_message_optional) + "\n" + api);		
		dialog.setPositiveButton(getText(R.string.hello_update), new OptionalUpdateClickListener(this));		
		dialog.setNegativeButton(getText(R.string.hello_do_not_update), new SkipUpdateClickListener(this));
		
		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	/**
	 * Cannot be dismissed by back or by a touch outside it, so the user must choose update or
	 * exit.
	 */
	void showObligatoryUpdateDialog(String version) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);		
		dialog.setTitle(R.string.hello_title_obligatory);
		dialog.setMessage(getString(R.string.hello_message_obligatory) + "\n" + version);		
		dialog.setPositiveButton(getText(R.string.hello_update), new ObligatoryUpdateClickListener(this));		
		dialog.setNegativeButton(getText(R.string.hello_exit), new ExitClickListener(this));
		
		AlertDialog alert = dialog.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * Opens the app's store page through an ACTION_VIEW intent on a market URI.
	 */
	final void openMarketPage() {				
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=YOUR_APP_ID"));
		startActivity(marketIntent);
	}
	
	
	/**
	 * Tells the application to exit, then closes this activity.
	 */
	protected void exitApp() {
		VippieApplication.exitApp();
		finish();
	}
	
	
	/**
	 * Resets the More icon to unselected and restyles the labels for the current tab.
	 */
	final void refreshCurrentTab() {
		int index = tabHost.getCurrentTab();		
		setMoreTabIcon(false);
		highlightTab(index);
		
	}

	/**
	 * Builds and shows the More popup at the top right, starting at the bottom edge of the tapped
	 * view. Its width is the screen width minus (avatar container height minus shadow width), and
	 * its height is the screen height minus that edge; for example, an 800-pixel screen with the
	 * edge at 120 gives a height of 680.
	 */
	protected void showMoreMenu(Context context, View view) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.more_new, null);

		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);

		int yLocation = rect.bottom;

		int myProfileButtons = getResources().getDimensionPixelSize(R.dimen.contacts_avatar_container_height) - getResources().getDimensionPixelSize(R.dimen.more_shadow_width);
		int menuHeight = getWindowManager().getDefaultDisplay().getHeight() ;
		int menuWidth = getWindowManager().getDefaultDisplay().getWidth() ;
		
		popupWindow = new PopupWindow(layout, menuWidth - myProfileButtons, menuHeight - yLocation);

		avatarStatusIcon = (ImageView ) layout.findViewById(R.id.avatar_status_icon);
		
		avatarStatusHelper = new DialerHelper(avatarStatusIcon);
		avatarStatusHelper.updateIcon();

		avatarStatusHelper.updateStatus();
		bindMoreMenuClicks(context, popupWindow, layout);
		
		loadAvatar(layout);
		
		String hint = String.format(getString(R.string.profile_my_status), getString(R.string.app_name));
		
		EditText statusEditText = (EditText) layout.findViewById(R.id.contact_info_status);
		// Not focusable, so a tap goes to the click listener instead of starting text input in
		// place.
		statusEditText.setFocusable(false);
		
		final AccountSettings settings = VippieApplication.getSettings();
		statusEditText.setText(settings.getNickname());
		statusEditText.setHint(hint);		
		statusEditText.setOnClickListener(new StatusClickListener(this, statusEditText, settings));
		
		
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.more_menu_animation);
		popupWindow.setOutsideTouchable(false);
		// A non-focusable popup leaves key events with the activity, which is why onBackPressed
		// dismisses it explicitly; disabled clipping lets it extend past the screen edges.
		popupWindow.setFocusable(false);
		popupWindow.setClippingEnabled(false);

		Logger.debug("Contacts: clicked at x,y: " + yLocation + " , " + 0);
		
		popupWindow.setOnDismissListener(new MoreMenuDismissListener(this));

		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, yLocation);

		// Set only after the popup is shown, so the back and tab-change handlers treat it as open.
		popupShowing = true;
	}


	public void openStatusEditor(EditText statusEditText, AccountSettings settings) {
		MyProfileActivity.openEditor(statusEditText, settings, this);		
	}
	
	/**
	 * With no cached avatar, a placeholder is shown and a listener is registered with the avatar
	 * server in place of an earlier one. onPause removes that listener.
	 */
	private void loadAvatar(View layout) {
		final ImageView avatarImage = (ImageView) layout.findViewById(R.id.avatar_image);
		if(avatarImage != null){
			Bitmap avatarBitmap = ProfileImages.getAvatarBitmap();
			// A cached avatar is circle-cropped and shown on a transparent background.
			if(avatarBitmap != null) {
				Bitmap circleBitmap = MyProfileActivity.circleCrop(avatarBitmap, true);
				avatarImage.setImageBitmap(circleBitmap);
				avatarImage.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			else {
				avatarImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.avatar_bg_circle));
				avatarImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_round));
				
				VippieApplication.getSipManager().getAvatarServer().removeListener(avatarListener);
				avatarListener = new AvatarLoadedListener(this, layout);
				
				AvatarServer avatarServer = VippieApplication.getSipManager().getAvatarServer();				
				avatarServer.addListener(avatarListener);
				avatarServer.start();
			}
		}
	}
	
	/**
	 * Attaches a listener to each menu row, passing the popup window to every one except Quit, and
	 * hides the logs and debug rows.
	 */
	private void bindMoreMenuClicks (Context context, final PopupWindow window, View parent) {
		
		LinearLayout clickReceiverSettings = (LinearLayout) parent.findViewById(R.id.more_settings_click_receiver);
		LinearLayout clickReceiverTellFriends = (LinearLayout) parent.findViewById(R.id.more_tell_friends_click_receiver);
		LinearLayout clickReceiverProfile = (LinearLayout) parent.findViewById(R.id.more_my_profile_click_receiver);		
		LinearLayout clickReceiverVoicemail = (LinearLayout) parent.findViewById(R.id.more_voicemail_click_receiver);
		LinearLayout clickReceiverTopUp = (LinearLayout) parent.findViewById(R.id.more_top_up_click_receiver);
		RelativeLayout linearTopUp= (RelativeLayout) parent.findViewById(R.id.more_top_up);
		
		LinearLayout clickReceiverHelp = (LinearLayout) parent.findViewById(R.id.more_help_click_receiver);
		
		RelativeLayout linearLayoutSearch= (RelativeLayout) parent.findViewById(R.id.more_search);
		LinearLayout clickReceiverSearch = (LinearLayout) parent.findViewById(R.id.more_search_click_receiver);
		RelativeLayout linearLayoutQuit = (RelativeLayout) parent.findViewById(R.id.more_exit);
		LinearLayout clickReceiverQuit = (LinearLayout) parent.findViewById(R.id.more_exit_click_receiver);
		RelativeLayout linearLayoutLogs = (RelativeLayout) parent.findViewById(R.id.more_logs);
		LinearLayout clickReceiverLogs = (LinearLayout) parent.findViewById(R.id.more_logs_click_receiver);
		LinearLayout clickReceiverDebug = (LinearLayout) parent.findViewById(R.id.more_debug_click_receiver);
		RelativeLayout linearLayoutDebug = (RelativeLayout) parent.findViewById(R.id.more_debug);
		
		
		clickReceiverVoicemail.setOnClickListener(new VoicemailClickListener(this, window));
		clickReceiverSettings.setOnClickListener(new SettingsClickListener(this,window));
		
		clickReceiverTopUp.setOnClickListener(new TopUpClickListener(this, window));
		clickReceiverTellFriends.setOnClickListener(new TellFriendsClickListener(this, window));
		clickReceiverProfile.setOnClickListener(new MyProfileClickListener(this, window));
		clickReceiverHelp.setOnClickListener(new HelpClickListener(this, window));
		clickReceiverSearch.setOnClickListener(new SearchClickListener(this, window));
		clickReceiverQuit.setOnClickListener(new ExitMenuClickListener(this));
				
		linearLayoutLogs.setVisibility(View.GONE);		
		linearLayoutDebug.setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Updates the popup before dismissing it.
	 */
	void dismissMenu(final PopupWindow window) {
		window.update();
		window.dismiss();
	}
}
