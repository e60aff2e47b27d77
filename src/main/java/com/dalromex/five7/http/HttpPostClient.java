/*
 * Posts form fields as a UTF-8 form body to the address after ServiceAddresses.resolve, and
 * answers the response body as UTF-8 text, using HttpPoster's encoder and reader. Any status other
 * than 200 becomes an IOException, and the connection is disconnected on every path out of the
 * try.
 */
package com.dalromex.five7.http;

import com.dalromex.five7.net.HttpPoster;
import com.dalromex.five7.net.ServiceAddresses;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts form fields to one of the provider's service addresses and returns the answer's body.
 */
public class HttpPostClient {
	/**
	 * Used for both the connect and the read timeout, so each phase may wait up to 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;

	public String post(List<NameValuePair> params, String url) throws IOException {
		// Encoded before any connection is opened, so an encoding failure opens nothing; the byte
		// count sets the fixed-length mode below.
		byte[] body = HttpPoster.encode(params).getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(ServiceAddresses.resolve(url)).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// The message names the address as passed in, not the resolved one.
				throw new IOException("HTTP " + status + " from " + url);
			}
			return HttpPoster.read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}
}
