/*
 * Holds a calendar date as year, month 1 to 12 and day, plus a Date at local midnight used by
 * diffDays and getTime. The formatters print French-style day/month text, toString drops the year
 * when it is the current one, and compareTo orders by year, then month, then day.
 */
package com.welremex.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDate implements Comparable<SimpleDate> {
	/**
	 * Read once when the class loads, so it keeps the year the process started in.
	 */
	private static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	public final int year;
	public final int month;
	public final int day;
	private final Date date;
	
	/**
	 * Index 0 is left empty so month 1 to 12 indexes the array directly.
	 */
	private final static String[] months_fr = {null, "Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre", "Novembre", "Décembre"};

	/** cree la date au format YYYY-mm-dd ('2014-01-31') */
	public SimpleDate(String YYYY_MM_DD) {
		// The fixed offsets need exactly the "YYYY-MM-DD" layout; a shorter string throws
		// StringIndexOutOfBoundsException and a non-digit throws NumberFormatException.
		year = Integer.parseInt(YYYY_MM_DD.substring(0, 4));
		month = Integer.parseInt(YYYY_MM_DD.substring(5, 7));
		day = Integer.parseInt(YYYY_MM_DD.substring(8, 10));
		// This Date constructor takes years since 1900 and a 0-based month, so 2014-01-31 becomes
		// (114, 0, 31).
		date = new Date(year - 1900, month - 1, day);
	}
	
	/** cree la date du jour */
	public SimpleDate(){
		Calendar cal = Calendar.getInstance();
	    year = cal.get(Calendar.YEAR);
	    // Calendar.MONTH counts from 0, hence the +1 to match the 1-based month field.
	    month = cal.get(Calendar.MONTH) + 1;
	    day = cal.get(Calendar.DAY_OF_MONTH);
		date = new Date(year - 1900, month - 1, day);
	}

	/** cree une date à partir de (année, mois, jour) */
	public SimpleDate(int y, int m, int d) {
		year = y;
		month = m;
		day = d;
		date = new Date(year - 1900, month - 1, day);
	}

	public String getDayMonth() { // "01/09"
		return String.format(Locale.FRENCH, "%02d/%02d", day, month);
	}
	
	public String getDayMonthYear(boolean dispCentury) { // "01/09/2014" or "01/09/14"
		if(dispCentury) {
			return String.format(Locale.FRENCH, "%02d/%02d/%04d", day, month, year);
		}
		// year%100 with %02d keeps the leading zero: 2005 gives "05", 2014 gives "14".
		return String.format(Locale.FRENCH, "%02d/%02d/%02d", day, month, year%100);
	}
	
	public String getDayMonthYear() { // "01/09/14"
		return getDayMonthYear(false);
	}
	
	public String getDayMonthAutoYear() { // "01/09", "01/09/14", or "01/09/2014"
		// With currentYear 2014, 1 September 2014 gives "01/09" and 1 September 2013 gives
		// "01/09/2013".
		if(currentYear==year)
			return getDayMonth();
		return getDayMonthYear(true);
	}

	public String getMonthFr() {
		return months_fr[month]; //"Janvier";
	}
	
	public String getYYYY_MM_DD(){
		// 1er param de String.format() est la Locale 
		return String.format(Locale.FRENCH,"%04d-%02d-%02d",year,month,day);
	}
	
	@Override
	public String toString() {
		return getDayMonthAutoYear();
	}

	@Override
	public int compareTo(SimpleDate another) {
		// Field differences are small, so the subtraction cannot overflow and its sign gives the
		// order.
		if(year!=another.year)
			return year - another.year;
		if(month!=another.month)
			return month - another.month;
		if(day!=another.day)
			return day - another.day;
		return 0;
	}

	/**
	 * Positive when futureDate is later: 2014-03-01 to 2014-03-03 gives 2, and an earlier
	 * futureDate gives a negative count.
	 */
	public int diffDays(SimpleDate futureDate) {
		// rounded so that a daylight saving shift doesn't drop a day
		return (int) Math.round((futureDate.date.getTime() - date.getTime()) / (double) (24 * 60 * 60 * 1000));
	}

	public long getTime() {
		return date.getTime();
	}

}
