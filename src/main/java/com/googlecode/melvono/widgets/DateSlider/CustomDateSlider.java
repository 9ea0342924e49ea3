/*
 * Shows a date slider built from the customdateslider layout whose title is refreshed by setTitle
 * from the slider's current time.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

public class CustomDateSlider extends DateSlider {

    public CustomDateSlider(Context context, OnDateSetListener l,
            Calendar calendar) {
        super(context, R.layout.customdateslider, l, calendar);
    }
   
	@Override
    protected void setTitle() {
        if (mTitleText != null) {
			Calendar c = getTime();
			// The title text is followed directly by a date formatted in the default locale: 31
			// January 2014, a Friday, gives "Friday, 31/01/14", with the day unpadded and the
			// month and year two digits.
			mTitleText.setText(new StringBuilder()
					.append(getContext().getString(R.string.dateSliderTitle))
					.append(
							String.format("%tA, %te/%tm/%ty", c, c, c,
									c)).toString());
        }
    }

	
}
