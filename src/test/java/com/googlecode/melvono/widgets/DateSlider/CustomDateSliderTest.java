/*
 * Checks the slider title in the French locale: the label, then the weekday name, then the date as
 * a day without leading zero, a two-digit month and a two-digit year.
 */
package com.googlecode.melvono.widgets.DateSlider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDateSliderTest {

	@Test
	public void titleIsTheStringThenWeekdayAndDate() {
		Locale locale = Locale.getDefault();
		// The default locale is process-wide, so the finally block restores it for later tests.
		Locale.setDefault(Locale.FRANCE);
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Calendar c = Calendar.getInstance();
			c.set(2014, Calendar.MARCH, 5, 12, 30);
			CustomDateSlider slider = new CustomDateSlider(activity, null, c);
			slider.show();
			assertEquals("Date : mercredi, 5/03/14", slider.mTitleText.getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
