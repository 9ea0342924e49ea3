/*
 * Holds one reservation and sorts reservations by date, newest first.
 */
package com.zenvanix.r167;

import java.util.Calendar;

public class Item_Resa implements Comparable<Item_Resa> {
	public int id;
	public Calendar date;
	public int couverts;
	public int status;
	public String note;
	public String note_resto;
	
	@Override
	public int compareTo(Item_Resa another) {
		// Negating the Calendar comparison puts later dates first. Both dates must be non-null.
		return -date.compareTo(another.date);
	}
}
