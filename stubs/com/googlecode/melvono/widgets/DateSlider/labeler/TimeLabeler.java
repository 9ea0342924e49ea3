// Stand-in for the date-slider library's time labeler: only the minute step the app rounds to.
package com.googlecode.melvono.widgets.DateSlider.labeler;

public class TimeLabeler {
	public static final int MINUTEINTERVAL = 15;
}
