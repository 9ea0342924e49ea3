// Stand-in for the date-slider library's dialog: a date picker and a 24h time picker; the time stays
// between minTime and maxTime (null: no bound) and OK hands it to the listener.
package com.googlecode.melvono.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class DateSlider extends Dialog {
	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final int layoutId;
	private final OnDateSetListener listener;
	private final Calendar time = Calendar.getInstance();
	protected Calendar minTime, maxTime;
	protected TextView mTitleText;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private boolean showing;

	public DateSlider(Context context, int layoutId, OnDateSetListener l, Calendar initialTime) {
		super(context);
		this.layoutId = layoutId;
		this.listener = l;
		time.setTimeInMillis(initialTime.getTimeInMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		mTitleText = (TextView) findViewById(R.id.dateSliderTitleText);
		// Platform date and time pickers here, where the library scrolls its own sliders.
		datePicker = (DatePicker) findViewById(R.id.dateSliderDatePicker);
		timePicker = (TimePicker) findViewById(R.id.dateSliderTimePicker);
		timePicker.setIs24HourView(true);
		datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				pickersChanged();
			}
		});
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hour, int minute) {
				pickersChanged();
			}
		});
		findViewById(R.id.dateSliderOkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onDateSet(DateSlider.this, getTime());
				dismiss();
			}
		});
		clampAndShow();
	}

	private void pickersChanged() {
		if (showing)
			return;
		time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
		time.set(Calendar.MILLISECOND, 0);
		clampAndShow();
	}

	private void clampAndShow() {
		if (minTime != null && time.before(minTime))
			time.setTimeInMillis(minTime.getTimeInMillis());
		if (maxTime != null && time.after(maxTime))
			time.setTimeInMillis(maxTime.getTimeInMillis());
		showing = true;
		datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(time.get(Calendar.MINUTE));
		showing = false;
		setTitle();
	}

	protected void setTitle() {
		if (mTitleText != null)
			mTitleText.setText(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(time.getTime()));
	}

	public Calendar getTime() {
		return (Calendar) time.clone();
	}
}
