/*
 * Reverses GeoLocationUtils' encoding. It finds the text between PREFIX and the next SUFFIX,
 * Base64-decodes it as UTF-8 JSON and builds one marker per object. It returns a two-element
 * array: the marker list, then the zoom as a Float. Bad input, a null body or an empty array is
 * reported as JSONException.
 */
package com.dalromex.five7.features.geolocation;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Reads a location message body back: {@code [LinkedList<MapMarker>, Float zoom]}.
 */
public class LocationParser {
	public static Object[] parse(String body) throws JSONException {
		int start = body == null ? -1 : body.indexOf(GeoLocationUtils.PREFIX);
		int end = start < 0 ? -1 : body.indexOf(GeoLocationUtils.SUFFIX, start);
		if (end < 0) {
			throw new JSONException("no location in message");
		}
		String json;
		try {
			json = new String(Base64.decode(body.substring(start + GeoLocationUtils.PREFIX.length(), end), Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			throw new JSONException("bad location encoding");
		}
		JSONArray array = new JSONArray(json);
		LinkedList<MapMarker> markers = new LinkedList<MapMarker>();
		// This default is used when no object carries a zoom. An object without a zoom takes the
		// previous one, and the last zoom seen is returned. For example, zooms 10, absent and 12
		// give markers at 10, 10 and 12, and 12 is returned.
		float zoom = 14;
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			zoom = (float) o.optDouble("zoom", zoom);
			markers.add(new MapMarker(o.getDouble("lat"), o.getDouble("lng"), zoom));
		}
		if (markers.isEmpty()) {
			throw new JSONException("no markers");
		}
		return new Object[] { markers, Float.valueOf(zoom) };
	}
}
