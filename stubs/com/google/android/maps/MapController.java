// Stand-in for the Google Maps add-on's MapController: keeps the centre, zoom and span it is given.
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom, latSpanE6, lonSpanE6;

	/**
	 * Only stored here; the add-on's controller moves the shown map.
	 */
	public void setCenter(GeoPoint point) { center = point; }
	public void setZoom(int zoomLevel) { zoom = zoomLevel; }
	public void zoomToSpan(int latSpanE6, int lonSpanE6) { this.latSpanE6 = latSpanE6; this.lonSpanE6 = lonSpanE6; }

	public GeoPoint getCenter() { return center; }
	public int getZoom() { return zoom; }
	public int getLatSpanE6() { return latSpanE6; }
	public int getLonSpanE6() { return lonSpanE6; }
}
