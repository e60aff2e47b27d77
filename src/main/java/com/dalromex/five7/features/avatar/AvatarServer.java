package com.dalromex.five7.features.avatar;

import android.util.Base64;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.profile.ProfileImages;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads the user's avatar and fetches the stored one from the avatar server, telling its
 * listeners when the own avatar is on the device.
 */
public class AvatarServer {

	static final String AVATAR_URL = "https://voip-service.example/avatar.ashx";

	/**
	 * Copy-on-write lets the notify loops run on the fetch thread while listeners are added or
	 * removed.
	 */
	private final CopyOnWriteArrayList<SipEventListener> listeners = new CopyOnWriteArrayList<SipEventListener>();

	private Thread fetchThread;

	public void addListener(SipEventListener listener) {
		if (listener != null) {
			// addIfAbsent keeps a listener from being told twice.
			listeners.addIfAbsent(listener);
		}
	}

	public void removeListener(SipEventListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Fetches the own avatar in the background unless a fetch is already running.
	 */
	public synchronized void start() {
		// Synchronized with stop, so calls through start never have two fetch threads running at
		// once.
		if (fetchThread == null || !fetchThread.isAlive()) {
			fetchThread = new Thread(new AvatarFetchRunnable(this));
			fetchThread.start();
		}
	}

	public synchronized void stop() {
		if (fetchThread != null) {
			// fetchOwnAvatar never checks the interrupt flag itself, so a fetch already running
			// may still finish and notify listeners.
			fetchThread.interrupt();
			fetchThread = null;
		}
	}

	/**
	 * The version of the avatar stored on the device for a login (its thumbnail's time), or
	 * "null" when there is none.
	 */
	public String getAvatarId(String login) {
		File thumbnail = new File(ProfileImages.AVATAR_DIR + login + "_thumbnail.jpg");
		// Returns the string "null", not a null reference, for a null login or when no thumbnail
		// exists.
		return login != null && thumbnail.exists() ? String.valueOf(thumbnail.lastModified()) : "null";
	}

	/**
	 * Asks the server for the own avatar and stores it where ProfileImages reads it.
	 */
	void fetchOwnAvatar() {
		AppSettings settings = VippieApplication.getSettings();
		try {
			// Listeners hear of progress before the request is sent.
			notifyProgress("avatar");
			List<NameValuePair> params = credentials(settings);
			params.add(new BasicNameValuePair("op", "get"));
			String reply = new HttpPostClient().post(params, AVATAR_URL);
			// A blank reply means the server holds no avatar, and the stored file is not touched.
			if (reply == null || reply.trim().length() == 0) {
				notifyFailure("no avatar");
				return;
			}
			File file = ProfileImages.getAvatarFile();
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			try {
				// The reply is base64 text; a decoding error is caught below and reported as a
				// failure.
				os.write(Base64.decode(reply.trim(), Base64.DEFAULT));
			} finally {
				os.close();
			}
			notifySuccess();
		} catch (Exception e) {
			Logger.errorWithException("AvatarServer: avatar fetch failed", e);
			// String.valueOf turns a null message into "null", so listeners always get a string.
			notifyFailure(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Uploads the JPEG at filePath; returns the server's reply (the avatar's time stamp), or ""
	 * when the upload failed.
	 */
	public static String uploadAvatar(String filePath) {
		try {
			List<NameValuePair> params = credentials(VippieApplication.getSettings());
			params.add(new BasicNameValuePair("op", "put"));
			// NO_WRAP keeps the encoded image on a single line.
			params.add(new BasicNameValuePair("av", Base64.encodeToString(readFile(new File(filePath)), Base64.NO_WRAP)));
			String reply = new HttpPostClient().post(params, AVATAR_URL);
			// Callers get "" both for a failure and for a null reply.
			return reply == null ? "" : reply.trim();
		} catch (Exception e) {
			Logger.errorWithException("AvatarServer: avatar upload failed", e);
			return "";
		}
	}

	static List<NameValuePair> credentials(AppSettings settings) {
		// Room for the two credentials plus the op and avatar pairs that callers add.
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		return params;
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				// If the stream ends early, the loop stops and the rest of the buffer stays zero.
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	private void notifySuccess() {
		for (SipEventListener l : listeners) {
			l.onSuccess();
		}
	}

	private void notifyFailure(String reason) {
		for (SipEventListener l : listeners) {
			l.onFailure(reason);
		}
	}

	private void notifyProgress(String message) {
		for (SipEventListener l : listeners) {
			l.onProgress(message);
		}
	}
}
