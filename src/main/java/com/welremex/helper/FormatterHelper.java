/*
 * Turns a distance in meters into a short text that switches from meters to kilometers with one
 * decimal, then to whole kilometers.
 */
package com.welremex.helper;

public class FormatterHelper {

	// FORMATAGES
	
	public static String formatDistance(int meters) {
		if(meters<1000)
			return meters + " m";
		// The decimal is cut, not rounded: 2345 gives 23/10f, that is "2.3 km", and 12345 reaches
		// the last line as "12 km".
		if(meters<10000)
			return (meters/100)/10f + " km";
		return (meters/1000) + " km";
	}
	
	public static String formatDistance(float meters) {
		// Rounds to the nearest meter first, so 999.6 becomes 1000 and prints as "1.0 km".
		return formatDistance(Math.round(meters));
	}

	public static String formatDistance(double meters) {
		return formatDistance(Math.round(meters));
	}

}
