/*
 * Builds view intents for a video watch page from an id and for a maps route whose destination is
 * "lat,lng", and starts them from the given activity.
 */
package com.welremex.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {
	public static void openYoutubeVideo(Activity activity, String id) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+id)));
	}

	/**
	 * String.valueOf gives the float's shortest decimal form, so 48.8589f is sent as "48.8589".
	 */
	public static void openMapRoute(Activity activity, float lat, float lng) {
		openMapRoute(activity, String.valueOf(lat), String.valueOf(lng));
	}

	public static void openMapRoute(Activity activity, String lat, String lng) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+lat+","+lng)));
	}
}
