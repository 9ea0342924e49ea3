/*
 * Holds one event as it is kept in memory: its text, its begin and end parts stored both as ints
 * and as strings, and the Calendar values used for sorting and by MyFormatter.dateEvent. Sorting
 * follows the futur flag of the event on which compareTo is called.
 */
package com.zenvanix.r167;

import java.util.Calendar;

public class Item_Event implements Comparable<Item_Event> {
	public int id;
	public String image_name;
	public int gallery=0;
	public String nom_event;
	public String desc_event;
	public boolean futur;
	public boolean day_event;
	public String date_event;
	public String date_end_event;
	public String time_deb;
	public String time_fin;
	
	public int begin_year;
	public int begin_month;
	public int begin_day;
	public int begin_hour;
	public int begin_minute;
	public String begin_year_str;
	public String begin_month_str;
	public String begin_day_str;
	public String begin_hour_str;
	public String begin_minute_str;
	public int end_year;
	public int end_month;
	public int end_day;
	public int end_hour;
	public int end_minute;
	public String end_year_str;
	public String end_month_str;
	public String end_day_str;
	public String end_hour_str;
	public String end_minute_str;
	public Calendar begin_date;
	public Calendar end_date;
	
	@Override
	public int compareTo(Item_Event another) {
		// When futur is true, events sort by begin_date in ascending order; otherwise the sign is
		// flipped so later starts come first. For example, starts at 10h and 12h give 10h then 12h
		// for futur, and 12h then 10h otherwise. Both begin_date values must be non-null.
		return futur ? begin_date.compareTo(another.begin_date) : -begin_date.compareTo(another.begin_date);
	}
}
