// Stand-in for the date-slider library's date and time dialog: the DateSlider picker between min and max (null: no bound).
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {
	public DateTimeSlider(Context context, OnDateSetListener l, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context, R.layout.customdateslider, l, initialTime);
		this.minTime = minTime;
		this.maxTime = maxTime;
	}
}
