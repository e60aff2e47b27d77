/*
 * Saves a bitmap as JPEG, uploads it as the avatar, and on a usable reply stores the reply in
 * settings, rebuilds the SIP display name from it and the status text, keeps a per-user copy of
 * the image and posts an avatar reload to the UI handler. Temporary files are removed at the end
 * whatever the outcome.
 */
package com.dalromex.five7.features.profile;

import android.graphics.Bitmap;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.avatar.AvatarServer;
import com.jalvatra.settings.AccountSettings;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class SaveAvatarRunnable implements Runnable {

    final MyProfileActivity activity;
    final Bitmap bitmap;

    SaveAvatarRunnable(MyProfileActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            File f = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            OutputStream os = new FileOutputStream(f);
            // The boolean from compress is only logged; the upload below runs even if compression
            // reported failure.
            Logger.info("On crop from camera result of saveing: " + bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os));
            os.flush();
            os.close();
            String result = AvatarServer.uploadAvatar(f.getPath());
            AccountSettings settings = VippieApplication.getSettings();
            // A reply of three characters or fewer stores nothing and posts no reload. A null
            // reply throws here and ends in the catch below.
            if (result.length() > 3) {
                result = result.replace("T", " ");
                settings.setServer(result);
                String statusText = activity.statusEdit.getText().toString();
                MyProfileActivity.setSipDisplayName(ProfileImages.buildDisplayName(result, statusText));
                f = new File("/sdcard/Vippie/avatars/" + settings.getUserAgent() + "av.jpg");
                os = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                os.flush();
                os.close();
                activity.uiHandler.post(new AvatarUploadedRunnable(this));
            }
        } catch (Exception e) {
            Logger.errorWithException("MyProfileActivity: error sending avatar", e);
        } finally {
            // Runs after success and after any exception, so neither the upload temp file nor the
            // crop temp file is left behind.
            File file = new File("/sdcard/Vippie/avatars/VippieAvatarTemp.jpg");
            if (file.exists()) {
                file.delete();
            }
            file = new File("/sdcard/Vippie/avatars/VippieCropTemp.jpg");
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
