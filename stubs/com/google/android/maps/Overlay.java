// Stand-in for the Google Maps add-on's Overlay: a layer kept in MapView.getOverlays(), drawn by nothing.
package com.google.android.maps;

public abstract class Overlay {
}
