// Stand-in for the Google Maps add-on's MapView: no rendering; keeps its controller (centre, zoom) and overlays.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here; the add-on's MapView shows zoom buttons when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) { }
	public MapController getController() { return controller; }
	public List<Overlay> getOverlays() { return overlays; }
}
