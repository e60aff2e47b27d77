package com.dalromex.five7.features.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own avatar on the device, the profile text sent over SIP, and the ID request.
 */
public class ProfileImages {

	/** Where avatars are kept on the device. */
	public static final String AVATAR_DIR = "/sdcard/Vippie/avatars/";

	static final String VIPPIE_ID_URL = "https://voip-service.example/vippieid.ashx";

	/**
	 * The per-user avatar copy that SaveAvatarRunnable writes.
	 */
	public static File getAvatarFile() {
		// The user agent is put straight before "av.jpg" with no separator; for example, "abc"
		// gives "/sdcard/Vippie/avatars/abcav.jpg".
		return new File(AVATAR_DIR + VippieApplication.getSettings().getUserAgent() + "av.jpg");
	}

	/**
	 * The own avatar, or null when none is stored.
	 */
	public static Bitmap getAvatarBitmap() {
		File file = getAvatarFile();
		// decodeFile can itself return null for a file it can't decode, so callers must handle
		// null either way.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * The display name sent over SIP: the nickname and the avatar's version, "null" when there
	 * is no avatar.
	 */
	public static String buildDisplayName(String avatarId, String nickname) {
		// Empty and null ids both become the literal "null"; for example, ("7", "Ann") gives
		// "Ann|7" and (null, null) gives "|null".
		String version = avatarId == null || avatarId.length() == 0 ? "null" : avatarId;
		return (nickname == null ? "" : nickname) + "|" + version;
	}

	/**
	 * Asks the server for the ID; returns its status code ("200" set, "405" server error, "408"
	 * in use), or null when the server could not be reached.
	 */
	public String setVippieId(String vippieId) {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		params.add(new BasicNameValuePair("un", vippieId));
		try {
			String reply = new HttpPostClient().post(params, VIPPIE_ID_URL);
			// Trimmed so callers can compare the status codes without stray whitespace or
			// newlines.
			return reply == null ? null : reply.trim();
		} catch (Exception e) {
			Logger.errorWithException("ProfileImages: ID request failed", e);
			return null;
		}
	}
}
