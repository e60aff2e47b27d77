package com.dalromex.five7.net;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.jalvatra.util.Logger;

/**
 * Posts a group chat operation's form fields and answers the response body; null when the
 * request fails.
 */
public class GroupChatHttpClient {

	/**
	 * Never throws. A status other than 200, or any exception, returns null, and exceptions are
	 * logged.
	 */
	public String postMembers(List<BasicNameValuePair> params, String url) {
		try {
			HttpURLConnection connection = HttpPoster.open(params, ServiceAddresses.resolve(url));
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return HttpPoster.read(connection.getInputStream());
			} finally {
				// Once the connection is open, it is disconnected on every path.
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.errorWithException("GroupChatHttpClient post error: ", e);
			return null;
		}
	}
}
