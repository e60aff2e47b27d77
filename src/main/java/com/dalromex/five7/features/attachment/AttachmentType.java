package com.dalromex.five7.features.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One attachment named in a message body: its type code (0 image, 1 video, 2 audio), its id on the
 * attachment server and its file extension.
 */
public class AttachmentType {
	/**
	 * Matches "~[ATT t:id.ext]" anywhere in the body. The type is one digit, the id any run of
	 * digits, and the extension keeps its dot. For example "~[ATT 0:42.jpg]" gives type 0, id 42
	 * and ".jpg".
	 */
	static final Pattern PATTERN = Pattern.compile("~\\[ATT (\\d):(\\d+)(\\.\\w+)\\]");

	final int type;
	final long id;
	final String extension;

	AttachmentType(int type, long id, String extension) {
		this.type = type;
		this.id = id;
		this.extension = extension;
	}

	/** The first attachment in the body, or null when it names none. */
	public static AttachmentType fromBody(String body) {
		AttachmentType[] all = parse(body);
		return all.length > 0 ? all[0] : null;
	}

	public static AttachmentType[] parse(String body) {
		List<AttachmentType> result = new ArrayList<AttachmentType>();
		if (body != null) {
			Matcher m = PATTERN.matcher(body);
			while (m.find()) {
				// An id with more digits than a long holds makes parseLong throw, which ends the
				// whole parse.
				result.add(new AttachmentType(Integer.parseInt(m.group(1)), Long.parseLong(m.group(2)), m.group(3)));
			}
		}
		return result.toArray(new AttachmentType[result.size()]);
	}

	public String getUrl() {
		return AttachmentInfo.SERVER_URL + "?id=" + id + "&name=" + getDownloadKey();
	}

	/** The name the file is stored under once downloaded. */
	public String getDownloadKey() {
		// For example, id 42 with ".jpg" gives "42.jpg".
		return id + extension;
	}

	@Override
	public String toString() {
		return AttachmentInfo.buildFileName(id, type, extension);
	}
}
