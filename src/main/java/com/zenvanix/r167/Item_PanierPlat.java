/*
 * Holds one cart line built by Item_Plat.toPanierPlat.
 */
package com.zenvanix.r167;

public class Item_PanierPlat {
	public int id;
	public String nom_plat;
	public float prix_plat;
	/**
	 * A value of -1 marks a single-price dish and matches the marker toPanierPlat checks.
	 */
	public int priceDetailChoice = -1;
	public int qty = 1;
	public String note = "";
}
