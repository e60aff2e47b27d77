/*
 * Moves attachment files over HTTP: upload posts a local file and returns the server's id, and the
 * three download methods share fetch, which saves into FOLDER. Both directions stream through
 * copy, which writes per-id percentages into the progress map and tells each listener. A finished
 * transfer records the id's state and calls onAttachmentReady. The maps are concurrent and the
 * listener set is copy-on-write, so they can be read and changed from different threads. The
 * static helpers build and read the message-body form of an attachment and make file names.
 */
package com.dalromex.five7.features.attachment;

import android.content.Context;

import com.dalromex.five7.net.ServiceAddresses;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Attachment manager: uploads chat attachments to the attachment server, downloads received ones
 * into the attachments folder and reports progress to its listeners; also the helpers that name
 * attachments in message bodies.
 */
public class AttachmentInfo {
	public static final String SERVER_URL = "https://files.example/attachment.ashx";
	public static final String FOLDER = "/sdcard/Vippie/attachments/";

	public static final int PROGRESS_NOT_STARTED = -1;
	/**
	 * copy caps its figure at 99, so 100 is written only when a transfer ends, whether it worked
	 * or not.
	 */
	public static final int PROGRESS_COMPLETED = 100;
	public static final Integer progressUnknown = Integer.valueOf(-2);

	public static final int STATE_NONE = 0;
	public static final int STATE_DOWNLOADED = 1;
	public static final int STATE_UPLOADED = 2;

	/**
	 * Last name handed out by generateFileName; read and written only under the class lock.
	 */
	private static long lastName;

	private final Context context;
	private final Set<AttachmentCallback> listeners = new CopyOnWriteArraySet<AttachmentCallback>();
	private final Map<Long, Integer> progress = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> states = new ConcurrentHashMap<Long, Integer>();

	public AttachmentInfo(Context context) {
		this.context = context;
	}

	public void addListener(AttachmentCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(AttachmentCallback listener) {
		listeners.remove(listener);
	}

	public Integer getProgress(Long id) {
		Integer value = id == null ? null : progress.get(id);
		return value == null ? PROGRESS_NOT_STARTED : value;
	}

	public Integer getTransferState(Long id) {
		Integer value = id == null ? null : states.get(id);
		return value == null ? STATE_NONE : value;
	}

	/** Uploads the file for the given address; returns the server's attachment id, or "-1". */
	public String upload(String path, String address, String mime) {
		String name = getFileId(path);
		// Progress and state are tracked only when the file name is all digits: /x/1700.jpg gives
		// key 1700, while photo.jpg gives null and no tracking.
		Long key = name.matches("\\d+") ? Long.valueOf(name) : null;
		try {
			File file = new File(path);
			// String.valueOf turns a null address into the text "null" before encoding.
			HttpURLConnection c = open(SERVER_URL + "?to=" + URLEncoder.encode(String.valueOf(address), "UTF-8")
					+ "&mime=" + URLEncoder.encode(mime, "UTF-8"));
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", mime);
			// Fixed-length streaming sends the body without buffering it all; the file length is
			// cast to int here.
			c.setFixedLengthStreamingMode((int) file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out = c.getOutputStream();
			copy(in, out, key, file.length());
			in.close();
			out.close();
			// A non-200 answer returns -1, but the finally block still marks progress 100.
			if (c.getResponseCode() != 200) {
				return "-1";
			}
			InputStream body = c.getInputStream();
			// The \A delimiter makes the whole body one token, and its trimmed text is the id; an
			// empty body throws and is caught as a failure.
			String id = new java.util.Scanner(body, "UTF-8").useDelimiter("\\A").next().trim();
			body.close();
			if (key != null) {
				states.put(key, STATE_UPLOADED);
			}
			notifyReady(STATE_UPLOADED);
			return id;
		} catch (Exception e) {
			Logger.errorWithException("AttachmentInfo: upload failed " + path, e);
			return "-1";
		} finally {
			// Runs on every exit, so progress 100 says nothing about success; the states map
			// records that.
			if (key != null) {
				progress.put(key, PROGRESS_COMPLETED);
			}
		}
	}

	/** Downloads an image into the attachments folder under {@code fileName}; returns it, or null. */
	public String downloadImage(Object account, long id, int width, int height, String fileName) {
		return fetch(id, fileName) ? fileName : null;
	}

	public String downloadFile(Object account, long id, String fileName) {
		return fetch(id, fileName) ? fileName : null;
	}

	public String download(Object account, long id, String url) {
		// Takes everything after &name=, e.g. ...?id=7&name=7.jpg gives 7.jpg; without the marker,
		// indexOf gives -1 and the name starts at index 5.
		String fileName = url.substring(url.indexOf("&name=") + 6);
		return fetch(id, fileName) ? fileName : null;
	}

	private boolean fetch(long id, String fileName) {
		Long key = Long.valueOf(id);
		// Progress is set to 0 before connecting, so readers see the transfer as started.
		progress.put(key, 0);
		try {
			HttpURLConnection c = open(SERVER_URL + "?id=" + id);
			if (c.getResponseCode() != 200) {
				return false;
			}
			File dir = new File(FOLDER);
			dir.mkdirs();
			File target = new File(dir, fileName);
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(target);
			// getContentLength is -1 when the server sends no length, and copy then reports no
			// percentages.
			copy(in, out, key, c.getContentLength());
			in.close();
			out.close();
			states.put(key, STATE_DOWNLOADED);
			notifyReady(STATE_DOWNLOADED);
			return true;
		} catch (IOException e) {
			Logger.errorWithException("AttachmentInfo: download failed " + id, e);
			return false;
		} finally {
			progress.put(key, PROGRESS_COMPLETED);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(ServiceAddresses.resolve(url)).openConnection();
		// Connecting times out after 15 seconds and each read after 30.
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	private void copy(InputStream in, OutputStream out, Long key, long length) throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		// Stops when read returns 0 or -1.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
			done += n;
			if (key != null && length > 0) {
				// Scaled to 99 with long arithmetic: 8192 of 16384 bytes gives 49, and the whole
				// file gives 99.
				int percent = (int) (done * 99 / length);
				progress.put(key, percent);
				// Listeners are called on the thread doing the transfer.
				for (AttachmentCallback l : listeners) {
					l.onProgressChanged(key, percent);
				}
			}
		}
	}

	private void notifyReady(int status) {
		for (AttachmentCallback l : listeners) {
			l.onAttachmentReady(status);
		}
	}

	/** A new numeric file name, unique in this process. */
	public static synchronized String generateFileName() {
		// Two calls in the same millisecond get the time and the time plus 1, so names strictly
		// increase within the process.
		lastName = Math.max(lastName + 1, System.currentTimeMillis());
		return String.valueOf(lastName);
	}

	/** The file name of the path without folder and extension. */
	public static String getFileId(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// For a.b.jpg this gives a.b; a name without a dot comes back whole.
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The body text naming an attachment, read back by {@link AttachmentType#fromBody}. */
	public static String buildFileName(long id, int type, String extension) {
		// Id 7, type 0 and .jpg give ~[ATT 0:7.jpg], the form AttachmentType's pattern reads back;
		// the extension must start with a dot for that match.
		return "~[ATT " + type + ":" + id + extension + "]";
	}

	/** -1 for no attachment, else 0 image, 1 video, 2 audio. */
	public static int toTypeCode(AttachmentType type) {
		return type == null ? -1 : type.type;
	}

	public static Long getId(AttachmentType type) {
		return type == null ? null : Long.valueOf(type.id);
	}

	public static Long getTransferId(AttachmentType type) {
		return getId(type);
	}

	public static String getExtension(AttachmentType type) {
		return type == null ? "" : type.extension;
	}

	/** Layout mode of the row: 0 found from the file, -1 the audio strip. */
	public static int getLayout(AttachmentType type) {
		return type != null && type.type == 2 ? -1 : 0;
	}

	/** Copies the recorded media into one file at {@code target}. */
	public static boolean mergeMedia(String source, String target) {
		try {
			File out = new File(target);
			out.getParentFile().mkdirs();
			InputStream in = new FileInputStream(source);
			OutputStream os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				os.write(buffer, 0, n);
			}
			in.close();
			os.close();
			return true;
		} catch (IOException e) {
			Logger.errorWithException("AttachmentInfo: merge failed " + source, e);
			return false;
		}
	}
}
