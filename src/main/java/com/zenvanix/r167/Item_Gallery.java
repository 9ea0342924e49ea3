/*
 * Holds one photo gallery, with its file names and preview image, linked to an event through
 * event_id. Galleries sort by date, newest first.
 */
package com.zenvanix.r167;

import java.util.ArrayList;
import java.util.Calendar;

public class Item_Gallery implements Comparable<Item_Gallery> {
	public int id;
	public String nom_galerie;
	public Calendar date;
	public int event_id;
	public String description_galerie;
	public String file_galerie;
	public String crea_date;
	public int size;
	public boolean is_home_galerie;
	public String preview_image;
	/**
	 * Stays null until a list of file names is assigned.
	 */
	public ArrayList<String> files = null; 

	@Override
	public int compareTo(Item_Gallery another) {
		// Negating the Calendar comparison puts later dates first. Both dates must be non-null.
		return -date.compareTo(another.date);
	}
	
}
