/*
 * Sends form fields by POST with 20-second connect and read timeouts. open writes the encoded body
 * and returns the connection still connected, so its caller must disconnect it, as post here and
 * GroupChatHttpClient do. encode and read also serve HttpPostClient on their own.
 */
package com.dalromex.five7.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts form fields to a service address.
 */
public class HttpPoster {

	static final int TIMEOUT = 20000;

	/** Posts the fields and answers the response's status code as text, e.g. "200". */
	public String post(List<NameValuePair> params, String url) throws IOException {
		HttpURLConnection connection = open(params, ServiceAddresses.resolve(url));
		try {
			// Only the status is read; the response body is never consumed.
			return String.valueOf(connection.getResponseCode());
		} finally {
			connection.disconnect();
		}
	}

	static HttpURLConnection open(List<? extends NameValuePair> params, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] body = encode(params).getBytes("UTF-8");
		// The declared length comes from the encoded bytes, and the single write below must match
		// it exactly.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return connection;
	}

	/** The fields as an application/x-www-form-urlencoded body. */
	public static String encode(List<? extends NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// The separator goes before every pair but the first; an empty list gives an empty
			// body.
			if (form.length() > 0) {
				form.append('&');
			}
			// Example: [(a, "x y"), (b, null)] gives "a=x+y&b=", with a null value sent as empty.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	/** The rest of the stream as UTF-8 text. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies until read reports the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
