// Stand-in for the Google Maps add-on's MyLocationOverlay: keeps whether my location is enabled.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/**
	 * Always true here; the add-on also starts location updates.
	 */
	public boolean enableMyLocation() { enabled = true; return true; }
	public void disableMyLocation() { enabled = false; }
	public boolean isMyLocationEnabled() { return enabled; }
}
