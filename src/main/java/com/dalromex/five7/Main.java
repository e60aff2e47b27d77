/*
 * Acts as the launch entry point; unless an exit extra is present, it initializes the application,
 * creates the shared storage directories and updates the first-launch date and launch counter that
 * DialerTabsActivity's feedback check reads. An account that is not yet activated goes to the
 * registration start screen or to the activation feature. An activated account goes to
 * DialerTabsActivity with the notification and share extras copied over. Every path ends by
 * finishing this activity.
 */
package com.dalromex.five7;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalromex.five7.activation.IActivationFeature;
import com.dalromex.five7.registration.BeginActivity;
import com.dalromex.five7.registration.DeviceId;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.settings.SettingsStore;
import com.dalromex.five7.util.NotificationIntentHelper;
import com.dalromex.five7.util.ShareActionHelper;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // An exit extra of 1 finishes this activity before any initialization runs.
    if (handleExitExtra(getIntent())) {
      return;
    }

    VippieApplication.initialize();

    Logger.debug("New device Id sip instance like: " + DeviceId.getSipInstanceId());
    Logger.debug("New device Id for reg: " + DeviceId.getRegistrationId(this));

    createSharedDirectories();

    AppSettings settings = VippieApplication.getSettings();
    SettingsStore store = VippieApplication.getSettings().getStore();


    // Launch tracking stops once the feedback request has been shown.
    if (!store.getEntry("feedback_request_shown").getBoolean()) {
      long lastFirstLaunchTime = Long.parseLong(store.getEntry(
          "key_first_launch_date").getString());

      // A stored zero means no first launch has been recorded yet, so the current time is saved as
      // a decimal string.
      if (lastFirstLaunchTime == 0) {
        long currentTime = System.currentTimeMillis();
        store.getEntry("key_first_launch_date").setValue(currentTime+"");
        store.save();
      }

      // The counter increases only while the first-run flag is false; for example, a stored 4
      // becomes 5, which meets the feedback threshold.
      if (!store.getEntry("settings_key_first_run").getBoolean()) {    	  
        int count = store.getEntry("launch_counter").getInt();
        store.getEntry("launch_counter").setValue(count+1);
        store.save();
        Logger.debug("App launch counter value: " + (count+1));
      }
    }

    // A probe file is written before the activation flow starts.
    if (!settings.isAccountActivated()) {
      writeProbeFile(this);

      IActivationFeature activationFeature = VippieApplication.getFeatures().getActivationFeature();
      if (activationFeature.shouldStartRegistration()) {
        startActivity(new Intent(this, BeginActivity.class));
        finish();
      } else {
        activationFeature.start(this);
        finish();
      }
    } else {

      if (!settings.isVersionCheckDone()) {
      }
      Intent intent = new Intent(this, DialerTabsActivity.class);
      Intent activityIntent = getIntent();
      NotificationIntentHelper.copyExtras(activityIntent, intent);
      ShareActionHelper.copyShareExtras(activityIntent, intent);
      // Share launches get FLAG_ACTIVITY_NEW_TASK on the forwarded intent.
      if (ShareActionHelper.isShareIntent(activityIntent)) {
    	  Logger.debug("Received share action in Main Activity");
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
      }
      startActivity(intent);
      finish();
    }
  }

  /**
   * Returns true only for a key_extra of 1, after finishing; a missing extra defaults to 0 and
   * returns false.
   */
  private boolean handleExitExtra(Intent intent) {
    boolean handled = false;
    switch (intent.getIntExtra("key_extra", 0)) {
      case 1:
        finish();
        handled = true;
    }

    return handled;
  }



  protected void createSharedDirectories() {
    ensureDirectory("/sdcard/Vippie/attachments/");
    ensureDirectory("/sdcard/Vippie/attachments/");
    ensureDirectory("/sdcard/Vippie/avatars/");
    ensureDirectory("/sdcard/Vippie/avatars/temp/");
  }

  /**
   * Returns true when the path already exists or mkdirs creates it along with any missing parents;
   * a failed creation is logged and returns false.
   */
  public static boolean ensureDirectory(String path) {
    File file = new File(path);
    if (!file.exists()) {
      boolean createdOK = file.mkdirs();
      if (!createdOK) {
        Logger.error("Problem creating direcotry" + path);
        return false;
      }
    }
    return true;
  }
  
  /**
   * Writes a fixed text to the private file vconlist, replacing earlier contents, and returns
   * false on any IO or runtime exception.
   */
  public static Boolean writeProbeFile(Context ctx) {
	    try {
	     FileOutputStream fOut = ctx.openFileOutput("vconlist",Context.MODE_PRIVATE);
	     if (fOut != null) {
	        try {
	          fOut.write("error".getBytes());
	        } finally {
	          fOut.close();
	        }
	     }
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	      return false;
	    } catch (IOException e) {
	      e.printStackTrace();
	      return false;
	    } catch (RuntimeException e) {
	      e.printStackTrace();
	      return false;
	    }
	    return true;
	}
  
}
