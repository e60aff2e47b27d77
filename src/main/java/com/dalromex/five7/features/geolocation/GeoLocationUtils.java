/*
 * Encodes map markers as a location message body. buildLocationArray turns each marker into a JSON
 * object with lat, lng and the single zoom it is given. encodeLocation wraps the UTF-8 Base64 of
 * that array between PREFIX and SUFFIX, which LocationParser searches for.
 */
package com.dalromex.five7.features.geolocation;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds the body of a location message: {@code ~[LOC J:'<base64 of the JSON markers>']}.
 */
public class GeoLocationUtils {
	static final String PREFIX = "~[LOC J:'";
	static final String SUFFIX = "']";

	public static JSONArray buildLocationArray(List markers, float zoom) {
		JSONArray array = new JSONArray();
		if (markers != null) {
			for (Object o : markers) {
				// Every item must be a MapMarker; any other type throws ClassCastException.
				MapMarker marker = (MapMarker) o;
				try {
					JSONObject json = new JSONObject();
					json.put("lat", marker.getLatitude());
					json.put("lng", marker.getLongitude());
					json.put("zoom", (double) zoom);
					array.put(json);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return array;
	}

	public static String encodeLocation(JSONArray array) throws UnsupportedEncodingException {
		return PREFIX + Base64.encodeToString(array.toString().getBytes("UTF-8"), Base64.NO_WRAP) + SUFFIX;
	}
}
