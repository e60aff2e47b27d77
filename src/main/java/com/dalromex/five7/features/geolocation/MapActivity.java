/*
 * Works in two modes, chosen by the intent_markers flag. In pick mode it places one marker at the
 * newest last-known fix from the enabled providers. It enables sending only when a fix was found,
 * and on click it returns the markers and zoom as the result. Otherwise it shows the markers from
 * intent_received_markers at the given zoom and hides the send button. Both modes list the
 * coordinates as text, and a static flag records whether the screen is in the foreground.
 */
package com.dalromex.five7.features.geolocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the places of a received location message ({@code intent_received_markers},
 * {@code intent_zoom}); opened with {@code intent_markers} it picks the current place and returns
 * it in the same extras.
 */
public class MapActivity extends Activity implements View.OnClickListener {
	private static boolean visible;

	private LinkedList<MapMarker> markers = new LinkedList<MapMarker>();
	private float zoom = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		View send = findViewById(R.id.map_send);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("intent_markers", false)) {
			Location location = lastLocation();
			if (location != null) {
				markers.add(new MapMarker(location.getLatitude(), location.getLongitude(), zoom));
			}
			send.setOnClickListener(this);
			// With no fix the list is empty, so sending stays disabled and an empty result is
			// never returned.
			send.setEnabled(!markers.isEmpty());
		} else {
			List received = (List) intent.getSerializableExtra("intent_received_markers");
			if (received != null) {
				markers.addAll(received);
			}
			zoom = intent.getFloatExtra("intent_zoom", zoom);
			send.setVisibility(View.GONE);
		}
		StringBuilder text = new StringBuilder();
		for (MapMarker m : markers) {
			// Locale.US keeps a dot as the decimal mark. For example, 52.1 and 21.0 give
			// "52.100000, 21.000000".
			text.append(String.format(Locale.US, "%.6f, %.6f\n", m.getLatitude(), m.getLongitude()));
		}
		((TextView) findViewById(R.id.map_coordinates)).setText(
				markers.isEmpty() ? getString(R.string.location_unknown) : text.toString().trim());
	}

	public static boolean isMapVisible() {
		return visible;
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				// Keeps the fix with the latest time across all enabled providers. If location
				// permission is missing, the SecurityException makes the method return null.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		result.putExtra("intent_markers", markers);
		result.putExtra("intent_zoom", zoom);
		setResult(RESULT_OK, result);
		finish();
	}
}
