/*
 * Tests the profile screens against the local backend, with a login made unique per test. Posting
 * to profile.ashx with only "l" returns the stored profile as JSON, and adding "d" stores that
 * JSON. openLoaded builds MyProfileActivity and waits until its userProfile field is set by the
 * background load. The tests then cover email and ID editing, the display-number chooser and the
 * avatar upload.
 */
package com.dalromex.five7.features.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalromex.five7.Main;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.features.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private String login;

    @Before
    public void setUp() {
        BackendServer.start();
        login = "anna" + System.nanoTime();
        VippieApplication.getSettings().setLogin(login);
        VippieApplication.getSettings().setPassword("secret1");
    }

    /**
     * Returns only after the profile has loaded, so the fields and dialogs the tests touch are
     * filled.
     */
    private ActivityController<MyProfileActivity> openLoaded() throws Exception {
        final ActivityController<MyProfileActivity> controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        Backend.await(() -> controller.get().userProfile != null);
        return controller;
    }

    @Test
    public void profileLoadsAndChangedEmailIsSaved() throws Exception {
        // Reads the stored profile, sets the "em" and "un" keys and writes it back. The screen
        // must then show them in emailValue and vippieIdValue.
        JSONObject stored = new JSONObject(Backend.post("profile.ashx", "l", login));
        stored.put("em", "anna@example.com").put("un", "anna");
        Backend.post("profile.ashx", "l", login, "d", stored.toString());

        ActivityController<MyProfileActivity> controller = openLoaded();
        MyProfileActivity activity = controller.get();
        assertEquals("anna@example.com", activity.emailValue.getText().toString());
        assertEquals("anna", activity.vippieIdValue.getText().toString());

        // A well-formed address enables OK in the email dialog, and confirming copies it into the
        // email field at once.
        activity.emailValue.performClick();
        ((EditText) activity.emailDialog.findViewById(R.id.set_vippie_id_et)).setText("anna@mail.example");
        assertTrue(activity.emailDialog.findViewById(R.id.set_vippie_id_ok_btn).isEnabled());
        activity.emailDialog.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        assertEquals("anna@mail.example", activity.emailValue.getText().toString());

        // After pause the app is no longer in the foreground. The changed email must reach the
        // backend once the screen is stopped and destroyed, which is polled because the save is
        // asynchronous.
        controller.pause();
        assertFalse(VippieApplication.isForeground());
        controller.stop().destroy();
        Backend.await(() -> "anna@mail.example".equals(
                new JSONObject(Backend.post("profile.ashx", "l", login)).getString("em")));
    }

    @Test
    public void chosenNumberBecomesTheDisplayNameAndNoNumbersDoNotCrash() throws Exception {
        // First run with no phone number setting: the group inside radiogroup_holder must have no
        // choices, and pausing must not fail.
        UserProfile profile = new UserProfile(new JSONObject(Backend.post("profile.ashx", "l", login)));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDidNumberActivity.class)
                .putExtra("extraUserProfile", profile);
        ActivityController<UserDidNumberActivity> empty = Robolectric.buildActivity(UserDidNumberActivity.class, open).setup();
        assertEquals(0, ((ViewGroup) ((ViewGroup) empty.get().findViewById(R.id.radiogroup_holder)).getChildAt(0)).getChildCount());
        empty.pause();

        // With a phone number stored and a username on the profile, the group holds two choices.
        // Checking the one at index 1 and pausing makes the username the nickname.
        VippieApplication.getSettings().getStore().getEntry("settings_key_phone_number").setValue("4861234");
        profile.setUsername("anna");
        open.putExtra("extraUserProfile", profile);
        ActivityController<UserDidNumberActivity> controller = Robolectric.buildActivity(UserDidNumberActivity.class, open).setup();
        ViewGroup numbers = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.radiogroup_holder)).getChildAt(0);
        assertEquals(2, numbers.getChildCount());
        ((RadioButton) numbers.getChildAt(1)).setChecked(true);
        controller.pause();
        assertEquals("anna", VippieApplication.getSettings().getNickname());
    }

    @Test
    public void invalidEmailIsRefused() throws Exception {
        MyProfileActivity activity = openLoaded().get();
        activity.emailValue.performClick();
        ((EditText) activity.emailDialog.findViewById(R.id.set_vippie_id_et)).setText("anna@");
        assertFalse(activity.emailDialog.findViewById(R.id.set_vippie_id_ok_btn).isEnabled());
        assertEquals(activity.getString(R.string.my_profile_set_email_error),
                ((TextView) activity.emailDialog.findViewById(R.id.set_vippie_id_hint)).getText().toString());
    }

    @Test
    public void idTakenByAnotherUserIsRefused() throws Exception {
        // Another login claims the ID first through vippieid.ashx. This user's attempt must end
        // with the in-use hint, and the ID field must stay empty.
        Backend.post("vippieid.ashx", "l", "other" + login, "un", "taken" + login);
        MyProfileActivity activity = openLoaded().get();
        activity.vippieIdValue.performClick();
        ((EditText) activity.vippieIdDialog.findViewById(R.id.set_vippie_id_et)).setText("taken" + login);
        activity.vippieIdDialog.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        Backend.await(() -> ((TextView) activity.vippieIdDialog.findViewById(R.id.set_vippie_id_hint)).getText().toString().equals(
                activity.getString(R.string.set_username_already_in_use_please_choose_another)));
        assertEquals("", activity.vippieIdValue.getText().toString());
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        // The avatar directory must exist before the cropped image is saved.
        Main.ensureDirectory("/sdcard/Vippie/avatars/"); // as the app's start (Main) does
        final MyProfileActivity activity = openLoaded().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.avatarImage.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser item at index 1 starts a picker for a result. Returning a content URI from
        // it makes the screen start a crop activity for a result.
        shadowOf(chooser).clickOnItem(1);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.google.android.apps.photos.content/photo/1")));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop result points to a real 40x40 JPEG written here, so the screen has an image to
        // upload and show.
        File cropped = File.createTempFile("crop", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));

        // Waits until the backend holds an avatar for this login, the image view shows a bitmap
        // and the settings carry a server string longer than three characters. The avatar file is
        // then deleted so later tests start without it.
        Backend.await(() -> Backend.post("avatar.ashx", "l", login, "op", "get").length() > 0);
        Backend.await(() -> activity.avatarImage.getDrawable() instanceof BitmapDrawable);
        Backend.await(() -> VippieApplication.getSettings().getServer().length() > 3);
        ProfileImages.getAvatarFile().delete();
    }
}
