/*
 * Builds an event's date text from one of three localized format strings, passing Calendar values
 * that the format placeholders render.
 */
package com.zenvanix.r167;

import android.content.Context;

public class MyFormatter {
    public static String dateEvent(Context c, Item_Event item) {
		String dateStr;
		// A day event shows only the begin date, passed three times to fill the format's day,
		// month and year fields.
		if (item.day_event) {
			dateStr = String.format(c.getString(R.string.LeX),
					item.begin_date,
					item.begin_date,
					item.begin_date);
		}
		else {
			// An end_year of 0 also takes this branch, so an event with no end date is shown as a
			// single day.
			if (item.end_year == 0 || (item.begin_day == item.end_day && item.begin_month == item.end_month && item.begin_year == item.end_year)) { // 2 dates, same day
				dateStr = String.format(c.getString(R.string.LeXdeXaX),
						item.begin_date, item.begin_date, item.begin_date, // day,month,year
						item.begin_date, item.begin_date,
						item.end_date, item.end_date);
			}
			else {
				// Different days: five begin arguments and five end arguments fill a from–to
				// range.
				dateStr = String.format(c.getString(R.string.DuXXAuXX),
						item.begin_date, item.begin_date, item.begin_date, // day,month,year
						item.begin_date, item.begin_date,
						item.end_date, item.end_date, item.end_date,
						item.end_date, item.end_date);
			}
		}
		return dateStr;
	}

}
