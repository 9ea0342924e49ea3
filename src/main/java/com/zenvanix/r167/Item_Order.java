/*
 * Holds one order with its totals, its status and its lines.
 */
package com.zenvanix.r167;

import java.util.ArrayList;
import java.util.Calendar;

public class Item_Order {
	public int id;
	public int type;
	public Calendar crea_date;
	public int statut;
	public int code;
	public float prix_total;
	public float prix_sup;
	public String note_resto;
	
	/**
	 * Starts as an empty list, so lines can be added without a null check.
	 */
	public ArrayList<Item_OrderPlat> plats = new ArrayList<Item_OrderPlat>();
}
