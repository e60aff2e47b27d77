/*
 * Opens the map screen when a location row is tapped. The row's parsed markers and zoom go into
 * the intent extras, and the activity is started from the context in the owning row's bindings.
 */
package com.dalromex.five7.messages.d;

import android.content.Intent;
import android.view.View;

import com.dalromex.five7.features.geolocation.MapActivity;
import com.dalromex.five7.features.geolocation.MapMarker;

import java.util.LinkedList;

class LocationClickListener implements View.OnClickListener {

	/**
	 * Kept by reference as the row passed it and sent whole to the map screen, not just the first
	 * marker.
	 */
	final LinkedList<MapMarker> markers;
	final float zoom;
	final LocationMessage owner;

	LocationClickListener(LocationMessage owner, LinkedList<MapMarker> markers, float zoom) {
		this.owner = owner;
		this.markers = markers;
		this.zoom = zoom;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner.bindings.context, MapActivity.class);
		intent.putExtra("intent_received_markers", markers);
		intent.putExtra("intent_zoom", zoom);
		owner.bindings.context.startActivity(intent);
	}
	
}
