/*
 * Immutable point with its map zoom. It is Serializable so that marker lists can travel as Intent
 * extras between MapActivity and its caller.
 */
package com.dalromex.five7.features.geolocation;

import java.io.Serializable;

/**
 * One marked place of a location message.
 */
public class MapMarker implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double latitude;
	private final double longitude;
	private final float zoom;

	public MapMarker(double latitude, double longitude, float zoom) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getZoom() {
		return zoom;
	}
}
