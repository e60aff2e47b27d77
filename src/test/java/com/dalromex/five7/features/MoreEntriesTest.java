/*
 * Covers the screens reached from the More tab, plus several feature screens: each popup entry
 * opens its screen, the share screen starts a chooser, edits in settings reach AppSettings,
 * feedback arrives at the backend, and search hides its result on empty input. Setup starts the
 * backend and gives every test a login made unique with System.nanoTime, so records the backend
 * keeps from other tests do not match.
 */
package com.dalromex.five7.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.dalromex.five7.DialerTabsActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.Screens;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.backend.FeedbackApi;
import com.dalromex.five7.contacts.SignedIn;
import com.dalromex.five7.dialer.FeedbackActivity;
import com.dalromex.five7.features.find.SearchActivity;
import com.dalromex.five7.features.help.HelpActivity;
import com.dalromex.five7.features.profile.MyProfileActivity;
import com.dalromex.five7.features.recharge.RechargeActivity;
import com.dalromex.five7.features.tellfriend.TellFriendActivity;
import com.dalromex.five7.features.voicemail.MainVoicemailActivity;
import com.dalromex.five7.features.settings.SettingsActivity;
import com.dalromex.five7.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreEntriesTest {

    private String login;

    @Before
    public void setUp() {
        BackendServer.start();
        // A unique suffix lets feedback and other stored data be found by this test's login alone.
        login = "dora" + System.nanoTime();
        VippieApplication.getSettings().setLogin(login);
    }

    @Test
    public void eachMoreEntryClosesThePopupAndOpensItsScreen() {
        // Clears the SIP side and marks the account as activated with a password before the tabs
        // screen opens.
        SignedIn.fresh();
        VippieApplication.getSettings().setPassword("secret1");
        VippieApplication.getSettings().setAccountActivated(true);
        DialerTabsActivity tabs = (DialerTabsActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), DialerTabsActivity.class));
        // Parallel arrays: the entry at index i must open the screen class at index i.
        int[] entries = { R.id.more_voicemail_click_receiver, R.id.more_settings_click_receiver,
                R.id.more_top_up_click_receiver, R.id.more_tell_friends_click_receiver,
                R.id.more_my_profile_click_receiver, R.id.more_help_click_receiver, R.id.more_search_click_receiver };
        Class<?>[] screens = { MainVoicemailActivity.class, SettingsActivity.class, RechargeActivity.class,
                TellFriendActivity.class, MyProfileActivity.class, HelpActivity.class, SearchActivity.class };
        for (int i = 0; i < entries.length; i++) {
            // Drains any earlier started intent, so the nextStarted read after the click belongs
            // to this entry.
            Screens.nextStarted();
            // The tab at index 4 opens the More popup, which is read from the activity's
            // popupWindow field by reflection. Each entry click must close it before its screen
            // starts.
            tabs.getTabWidget().getChildTabViewAt(4).performClick();
            PopupWindow popup = ReflectionHelpers.getField(tabs, "popupWindow");
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(entries[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(screens[i].getName(), Screens.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void tellFriendsSendsTheShareIntent() {
        // Setup alone starts a chooser that wraps an ACTION_SEND intent, and its text must contain
        // the app name.
        TellFriendActivity activity = Robolectric.buildActivity(TellFriendActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void settingsChangedThereAreWhatAppSettingsReads() {
        // The controller is kept so that pause can be driven. The asserts after pause() require
        // the screen to have written its fields to AppSettings by then.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals(login, ((EditText) activity.findViewById(R.id.settings_username)).getText().toString());

        ((EditText) activity.findViewById(R.id.settings_username)).setText("erik");
        ((EditText) activity.findViewById(R.id.settings_password)).setText("pa55word");
        ((EditText) activity.findViewById(R.id.settings_display_name)).setText("Erik E");
        // Each checkbox is flipped and its new state recorded, because its starting state depends
        // on settings left by other tests.
        CheckBox autoRegister = (CheckBox) activity.findViewById(R.id.settings_auto_register);
        autoRegister.setChecked(!autoRegister.isChecked());
        boolean autoRegisterWanted = autoRegister.isChecked();
        ((RadioGroup) activity.findViewById(R.id.settings_call_mode)).check(R.id.settings_call_mode_video);
        CheckBox push = (CheckBox) activity.findViewById(R.id.settings_push);
        push.setChecked(!push.isChecked());
        boolean pushWanted = push.isChecked();
        controller.pause();

        AppSettings settings = VippieApplication.getSettings();
        assertEquals("erik", settings.getLogin());
        assertEquals("pa55word", settings.getPassword());
        assertEquals("Erik E", settings.getNickname());
        assertEquals(autoRegisterWanted, settings.isAutoRegisterEnabled());
        assertEquals(2, settings.getCallMode());
        assertEquals(pushWanted, settings.getPushEnabled().booleanValue());
    }

    @Test
    public void feedbackReachesTheBackend() throws Exception {
        // The backend records feedback as login|rating|text. A rating of 2 and a text containing
        // the login make the record unique to this test, and the screen must finish after sending.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((RatingBar) activity.findViewById(R.id.feedback_rating)).setRating(2);
        ((EditText) activity.findViewById(R.id.feedback_text)).setText("Calls drop " + login);
        activity.findViewById(R.id.feedback_send).performClick();
        Backend.await(() -> FeedbackApi.received.contains(login + "|2|Calls drop " + login));
        Backend.await(() -> activity.isFinishing());
    }

    @Test
    public void emptySearchShowsNothing() {
        // Typing digits shows the result view. Clearing the input sets it to GONE while the input
        // stays on screen.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_input);
        View result = activity.findViewById(R.id.search_result);
        input.setText("5551234");
        assertEquals(View.VISIBLE, result.getVisibility());
        input.setText("");
        assertEquals(View.GONE, result.getVisibility());
        assertFalse(result.isShown());
        assertTrue(input.isShown());
    }
}
