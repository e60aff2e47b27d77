/*
 * Shows and edits the account's profile: phone number, email, id, status, password and an avatar
 * picture. onCreate looks up the views and attaches small listener objects that hold this
 * activity. It then starts LoadProfileTask behind a progress dialog and draws the stored avatar.
 * The avatar flow runs through onActivityResult: request 1 (camera) or 3 (gallery) leads to
 * startCrop, and its result (request 2) is decoded and handed to SaveAvatarRunnable on a new
 * thread. Request 6 brings back the profile edited in UserDidNumberActivity, and onDestroy starts
 * SaveProfileTask if that profile is dirty.
 */
package com.dalromex.five7.features.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.TrackedFragmentActivity;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.dialer.DialerHelper;
import com.dalromex.five7.features.avatar.SipEventListener;
import com.dalromex.five7.features.profile.dialogs.PasswordDialog;
import com.dalromex.five7.features.profile.dialogs.SetEmailDialog;
import com.dalromex.five7.features.profile.dialogs.VippieIdDialog;
import com.dalromex.five7.registration.dialog.RegistrationPhoneDialog;
import com.dalromex.five7.registration.dialog.RegistrationResultListener;
import com.dalromex.five7.registration.fragment.RegistrationFragmentListener;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.ui.StatusEditor;
import com.dalromex.five7.util.DeviceInfo;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.sip.SipClient;
import com.jalvatra.util.Logger;

import java.io.File;

public class MyProfileActivity extends TrackedFragmentActivity implements RegistrationResultListener,
		RegistrationFragmentListener {

	/**
	 * Set to this in onCreate; the toasts and the password listener use it, so it is null until
	 * onCreate has run.
	 */
	Context activityContext;

	private TextView yourNumberValue;

	TextView emailValue;

	PasswordChangeListener passwordChangeListener;
	/**
	 * Static, so it is shared by all instances. launchCameraCapture and the gallery branch of
	 * onActivityResult set it, and startCrop reads it as the image to crop.
	 */
	private static Uri avatarUri;

	protected ImageView avatarImage;

	private ImageView avatarStatusIcon;

	private LinearLayout profileDetailsSection;

	private ImageButton profileDetailsButton;

	TextView vippieIdValue;
	private TextView vippieIdLabel;

	private LinearLayout didsDetailsSection;
	private ImageButton didsDetailsButton;

	/**
	 * Stays null until something assigns it, for example result 6; while it is null, onDestroy
	 * saves nothing and openDidNumbers passes null.
	 */
	UserProfile userProfile = null;

	private PasswordDialog passwordDialog;

	VippieIdDialog vippieIdDialog;

	SetEmailDialog emailDialog;

	EditText statusEdit;

	ProgressDialog progressDialog;

	boolean isBusy = false;

	private SipEventListener sipEventListener;

	private DialerHelper dialerHelper;

	private boolean cropInProgress = false;

	Handler uiHandler = new ProfileHandler(this);

	/**
	 * Holds the task started in onCreate.
	 */
	AsyncTask loadProfileTask;

	/**
	 * openEditor is static and takes any Activity, so this method only passes itself in.
	 */
	public void editStatus(EditText statusEdit, AccountSettings settings) {
		MyProfileActivity.openEditor(statusEdit, settings, this);
	}

	public static void openEditor(EditText statusEdit, AccountSettings sett, Activity activity) {
		StatusEditor editor = new StatusEditor(activity, sett);
		editor.open(statusEdit);

	}

	/**
	 * Stores a changed nickname and sends the resulting display name to the SIP client.
	 */
	public static void updateNickname(String nickname) {
		AppSettings settings = VippieApplication.getSettings();
		// Calls equals on the argument, so a null nickname throws; an unchanged nickname stores
		// nothing and sends no SIP command.
		if (!nickname.equals(settings.getNickname())) {
			settings.setNickname(nickname);
			setSipDisplayName(ProfileImages.buildDisplayName(settings.getServer(), nickname));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById below; it is protected, so a subclass can supply
		// another layout with the same view ids.
		setProfileLayout();

		activityContext = this;

		avatarImage = (ImageView) findViewById(R.id.avatar_image);

		avatarStatusIcon = (ImageView) findViewById(R.id.avatar_status_icon);

		yourNumberValue = (TextView) findViewById(R.id.profile_your_number_val);
		// yourNumberValue must be bound first, because initPhoneClick reads its text.
		initPhoneClick();

		emailValue = (TextView) findViewById(R.id.profile_email_val);
		emailValue.setOnClickListener(new EmailClickListener(this));

		vippieIdValue = (TextView) findViewById(R.id.profile_vippie_id_val);
		vippieIdValue.setOnClickListener(new VippieIdClickListener(this));

		statusEdit = (EditText) findViewById(R.id.profile_status);
		statusEdit.setOnClickListener(new StatusEditClickListener(this));

		vippieIdLabel = (TextView) findViewById(R.id.profile_vippie_id);

		profileDetailsButton = (ImageButton) findViewById(R.id.profile_details_button);
		profileDetailsSection = (LinearLayout) findViewById(R.id.profile_details_section);

		didsDetailsSection = (LinearLayout) findViewById(R.id.dids_details_section);
		didsDetailsButton = (ImageButton) findViewById(R.id.dids_details_button);

		passwordValue = (TextView) findViewById(R.id.profile_password_val);
		// passwordValue is the field declared further down; true opens the dialog in changing
		// mode.
		passwordValue.setOnClickListener(createPasswordListener(true));

		// The app name fills the placeholder in the hint text.
		String myStatus = String.format(getString(R.string.profile_my_status), getString(R.string.app_name));
		statusEdit.setHint(myStatus);

		String vippieIdLabelStr = String.format(getString(R.string.profile_vippie_id), getString(R.string.app_name));
		vippieIdLabel.setText(vippieIdLabelStr);

		initPasswordChangeListener();

		// The dialog is shown before the load task starts; its cancel and dismiss listeners
		// receive this activity.
		showProgressDialog();

		loadProfileTask = new LoadProfileTask(this).execute();

		// The chooser dialog is built once, and each avatar click reuses it.
		AlertDialog.Builder builder = createAvatarChooser();
		final AlertDialog avatarDialog = builder.create();
		avatarImage.setOnClickListener(new AvatarClickListener(this, avatarDialog));

		profileDetailsSection.setOnClickListener(createDetailsClickListener());
		profileDetailsButton.setOnClickListener(createDetailsClickListener());
		didsDetailsSection.setOnClickListener(createDidsClickListener());
		didsDetailsButton.setOnClickListener(createDidsClickListener());
		// Both must run in onCreate: onResume calls dialerHelper.resume(), and onResume and
		// onPause register and remove sipEventListener.
		initDialer();
		initRegistrationListener();

		loadAvatar();
	}

	protected void setProfileLayout() {
		setContentView(R.layout.my_profile_activity);
	}

	protected void showEmailDialog() {
		emailDialog = new SetEmailDialog(MyProfileActivity.this, emailValue);

		emailDialog.setOkListener(new EmailOkClickListener(this));

		emailDialog.show();
	}

	@Override
	public void onBackPressed() {
		// While the phone registration dialog fragment exists, back is routed to it and the
		// activity stays open; if that fragment is attached but not visible, back does nothing.
		RegistrationPhoneDialog dialog = (RegistrationPhoneDialog) getSupportFragmentManager().findFragmentByTag(
				RegistrationPhoneDialog.class.getSimpleName());
		if (dialog != null) {
			if (dialog.isAdded() && dialog.isVisible()) {
				dialog.handleBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	private void initPasswordChangeListener() {

		PasswordResultListener resultListener = new PasswordResultListener(this);

		passwordChangeListener = new PasswordChangeListener(activityContext, resultListener);
	}

	final void showToastFromResource(int messageId) {
		showLongToast(getString(messageId));
	}

	final void showLongToast(String message) {
		Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
	}

	final void showShortToast(String toast) {
		Toast.makeText(activityContext, toast, Toast.LENGTH_SHORT).show();
	}

	final void showProgressDialog() {
		// Dismisses any earlier dialog, so a second call never stacks two dialogs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(
				this,
				getText(R.string.profile_progress_title),
				getText(R.string.profile_progress_message));
		// Back can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		progressDialog.setOnDismissListener(new ProgressDismissListener(this));
	}

	private View.OnClickListener createDetailsClickListener() {
		return new DetailsClickListener(this);
	}

	private View.OnClickListener createDidsClickListener() {
		return new DidsClickListener(this);
	}

	private void prepareSave() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		dialerHelper.resume();

		AccountSettings settings = VippieApplication.getSettings();
		// The status field shows the stored nickname.
		statusEdit.setText(settings.getNickname());

		String phoneNumber = settings.getPhoneNumber();
		// An empty stored number leaves the field as it is.
		if (!StringUtils.isEmpty(phoneNumber)) {
			setPhoneNumber(phoneNumber);
		}

		// With a server set, the avatar is reloaded. Otherwise, for non-private accounts, this
		// listens to the avatar server and asks it for the avatar; onPause removes the listener.
		if (!settings.getServer().equals("")) {
			loadAvatar();
		} else {
			if (!settings.isPrivate()) {
				VippieApplication.getSipManager().getAvatarServer()
						.addListener(sipEventListener);

				VippieApplication.getSipManager().getAvatarServer()
						.start();
			}
		}
	}

	final void setPhoneNumber(String phoneNumber) {
		// Calls length() on the argument, so null throws. An empty number clears the text and
		// attaches the click handler again; any other value gets a plus sign, so "4812" shows as
		// "+4812".
		if (phoneNumber.length() == 0) {
			yourNumberValue.setText("");
			initPhoneClick();
		} else {
			yourNumberValue.setText("+" + phoneNumber);
		}
	}

	/**
	 * Returns true when a real image was shown. A null bitmap shows the round placeholder drawable
	 * and returns false.
	 */
	private boolean setAvatar(Bitmap image) {

		boolean ownAvatar = true;
		if (image != null) {
			Bitmap circle = circleCrop(image, true);
			avatarImage.setImageBitmap(circle);
			avatarImage.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			avatarImage.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.avatar_bg_circle));
			avatarImage.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.ic_contact_round));
			ownAvatar = false;
		}
		return ownAvatar;
	}

	final void loadAvatar() {
		Bitmap loadedBitmap = ProfileImages.getAvatarBitmap();

		// Skips drawing while the view has not yet been bound.
		if (avatarImage != null) {
			setAvatar(loadedBitmap);
		}
	}

	private void initRegistrationListener() {
		sipEventListener = new ProfileStatusCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("MyProfileActivity: onPause");
		// Undoes the addListener in onResume.
		VippieApplication.getSipManager().getAvatarServer().removeListener(sipEventListener);

		dialerHelper.pause();
	}

	@Override
	protected void onStop() {
		// The dialog is dropped when the activity stops; the next showProgressDialog builds a new
		// one.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.debug("MyProfileActivity: onDestroy");
		if (userProfile != null) {
			prepareSave();
			// The profile is sent back only when a setter actually changed a value.
			if (userProfile.isDirty()) {
				new SaveProfileTask(this).execute();
			}
		}
		super.onDestroy();
	}

	/**
	 * Binds the status icon next to the avatar to the dialer state.
	 */
	private void initDialer() {
		dialerHelper = new DialerHelper(avatarStatusIcon);
		dialerHelper.init();

	}

	private AlertDialog.Builder createAvatarChooser() {
		// The order of the items fixes the position passed to ProfileChoiceDialogListener:
		// position 0 is the camera and position 1 is the phone's images.
		final String[] items = new String[] { getString(R.string.profile_camera),
				getString(R.string.profile_phone) };

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image");

		builder.setAdapter(adapter, new ProfileChoiceDialogListener(this));
		return builder;
	}

	final void disableFields() {
		disableEmailClick();

		disableVippieIdClick();
	}

	final void disableVippieIdClick() {
		vippieIdValue.setOnClickListener(null);
		vippieIdValue.setFocusable(false);
	}

	private void disableEmailClick() {
		emailValue.setOnClickListener(null);
		emailValue.setFocusable(false);
	}

	@Override
	public void onActivityResult(
			int requestCode,
			int resultCode,
			final Intent data) {

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

				case 1: // image from camera

					// The camera wrote to the file that launchCameraCapture put into avatarUri, so
					// the crop reads that file.
					startCrop();
					break;

				case 2: // cropped image

					// The crop result's URI path is decoded from disk.
					cropCameraImage(data.getData().getPath());
					break;

				case 3: // image from chooser

					Uri uri = data.getData();

					// URIs from the Google Photos provider are used as they are. Other URIs are
					// resolved through MediaStore to a file path; if that fails, a toast is shown
					// and nothing is cropped.
					String imagePathGallery = uri.toString();
					/*
					 * Google provider
					 */
					if (!imagePathGallery
							.startsWith("content://com.google.android.apps.photos.content")) {

						String oldPath = getPathFromUri(uri);

						if (StringUtils.isEmpty(oldPath)) {
							showWrongImageToast();
							return;
						}

						imagePathGallery = toFileUri(oldPath);

					}

					avatarUri = Uri.parse(imagePathGallery);
					// If the parsed URI turns out empty, the URI the picker returned is used
					// instead.
					if (StringUtils.isEmpty(avatarUri.toString())) {
						avatarUri = data.getData();
					}

					startCrop();
					break;

				case 6: // DID number settings result

					// Replaces the profile with the copy sent back. Its dirty flag travels in the
					// parcel, so onDestroy still sees edits made there.
					userProfile = (UserProfile) data.getParcelableExtra("extraUserProfile");

					break;

				default:
			}
		}
	}

	private void showWrongImageToast() {
		Toast.makeText(activityContext, getString(R.string.wrong_image_provider),
				Toast.LENGTH_SHORT).show();
	}

	final void launchCameraCapture() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes to this fixed temporary file, and request code 1 sends control to
		// startCrop.
		avatarUri = Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg"));

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
		try {
			startActivityForResult(cameraIntent, 1);
		} catch (ActivityNotFoundException e) {

			// A missing camera app is only logged; the user gets no message.
			e.printStackTrace();
		}
	}

	final void launchGalleryPicker() {
		Intent chooserIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			chooserIntent.setType("image/*");

			// Local-only results are requested only on API 11 and above.
			if (DeviceInfo.getSdkVersion() >= 11) {
				chooserIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			}

			startActivityForResult(
					Intent.createChooser(chooserIntent, "Complete action using"),
					3);
		} catch (ActivityNotFoundException e) {

			e.printStackTrace();
		}
	}

	private String toFileUri(String path) {
		return !path.startsWith("file://") ? "file://" + path : path;
	}

	private void startCrop() {
		Intent intent = new Intent(MyProfileActivity.this, CropImageActivity.class);

		intent.setDataAndType(avatarUri, "image/*");

		putCropExtras(intent);

		// The crop writes to its own file, so the camera's temporary file is not overwritten.
		Uri savePath = Uri.fromFile(new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg"));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, savePath);

		startActivityForResult(intent, 2);
	}

	private void putCropExtras(Intent cropIntent) {
		// Asks for a 400 by 400 output with a 1:1 aspect ratio, which fits the square that
		// circleCrop draws.
		int cropIntentSize = 400;

		cropIntent.putExtra("outputX", cropIntentSize);
		cropIntent.putExtra("outputY", cropIntentSize);
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("scale", true);
	}

	protected void cropCameraImage(String path) {
		Logger.debug("On crop from camera result");
		if (path != null) {
			// decodeFile returns null for a file it cannot read, and that bitmap is passed on as
			// it is. Decoding happens on the calling thread and saving on a new thread.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			cropInProgress = true;
			new Thread(new SaveAvatarRunnable(this, bitmap)).start();
		}
	}

	public String getPathFromUri(Uri data) {
		String result = null;
		Cursor c = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			// stopManagingCursor takes the cursor out of activity management, so it is closed here.
			// Any failure, such as no rows or a null cursor, ends up as a null result.
			c = managedQuery(data, projection, null, null, null);
			stopManagingCursor(c);
			int colIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			c.moveToFirst();
			result = c.getString(colIndex);
		} catch (Exception e) {
			result = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	final void openDidNumbers() {
		Intent intent = new Intent(activityContext, UserDidNumberActivity.class);
		// The profile goes as a parcel copy, and result 6 brings the edited copy back.
		intent.putExtra("extraUserProfile", userProfile);
		startActivityForResult(intent, 6);
	}

	TextView passwordValue;

	final String requestVippieId(String vippieId) {
		Logger.debug("MyProfileActivity: setVippieId");

		ProfileImages identityProfile = new ProfileImages();

		// Returns the raw server response, which is only logged here.
		String response = identityProfile.setVippieId(vippieId);
		Logger.debug("response for login: " + vippieId + ": " + response);

		return response;
	}

	final void postUiUpdate(final String res, String vippieId) {
		// Runs the result handling on the UI thread.
		runOnUiThread(new UsernameResultRunnable(this, res, vippieId));
	}

	private View.OnClickListener createPasswordListener(final boolean changing) {
		return new PasswordClickListener(this, changing);
	}

	final void showSetVippieIdDialog() {
		Logger.debug("MyProfileActivity: showSetVippieIdDialog");
		vippieIdDialog = new VippieIdDialog(this);

		vippieIdDialog.setOkListener(new UsernameConfirmClickListener(this));

		vippieIdDialog.show();
	}

	protected void submitVippieId(final String vippieId) {
		// Each submission starts a new thread.
		new Thread(new UsernameLookupRunnable(this, vippieId)).start();
	}

	final void showPasswordDialog(boolean changing) {
		// Every dialog shares the listener made in initPasswordChangeListener.
		passwordDialog = new PasswordDialog(
				this,
				changing,
				passwordChangeListener);
		passwordDialog.show();
	}

	/**
	 * SIP sendCommand set name
	 */
	public static void setSipDisplayName(String sipDisplayName) {
		SipClient sipClient = VippieApplication.getSipManager().getChatManager();
		// Without a chat client the name is dropped and nothing is sent.
		if (sipClient != null) {
			sipClient.sendCommand(2, sipDisplayName);
		}
	}

	private void initPhoneClick() {
		Logger.debug("xxx mPhone.getText()" + yourNumberValue.getText());
		// Attached again by setPhoneNumber whenever the number is cleared.
		yourNumberValue.setOnClickListener(new PhoneClickListener(this));
	}

	public static Bitmap circleCrop(Bitmap bitmap, boolean shadowBorder) {

		/*
		 * Getting square image that will have a width of the shortest side
		 */
		int dimension = Math.min(bitmap.getHeight(), bitmap.getWidth());

		// With shadowBorder, the circle is 4 px smaller than the square, which leaves a
		// transparent ring around it.
		int strokeWDefault = 4;
		int defaultStrokeW = shadowBorder ? strokeWDefault : 0;

		// Example: a 300x200 source gives a 200x200 output and radius 100, so the circle is drawn
		// with radius 96 when shadowBorder is true.
		Bitmap output = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
		System.out.println("bitmap w " + bitmap.getWidth() + "bitmap h " + bitmap.getHeight());

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, dimension, dimension);

		float roundPx = dimension / 2;

		paint.setAntiAlias(true);
		// Clears the output to fully transparent before the white circle is drawn as a mask.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xffffffff);
		canvas.drawCircle(dimension / 2, dimension / 2, roundPx - defaultStrokeW, paint);

		// With SRC_IN, the bitmap shows only where the circle was drawn. The whole source is
		// scaled into the square, so a 300x200 image is squeezed sideways rather than cut.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return output;
	}

	@Override
	public void onRegistrationDismissed() {
	}

	@Override
	public void onPhoneNumberRegistered(String phoneNum) {
		// A number reported by the registration dialog is shown with the plus prefix.
		setPhoneNumber(phoneNum);
	}

}
