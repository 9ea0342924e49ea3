/*
 * Holds one dish, sorts dishes by position_plat and turns a dish into a cart line. A dish has
 * either a single price string or an array of named priced variants. getPrix parses price text
 * into a float and falls back to 0.
 */
package com.zenvanix.r167;

import android.util.Log;

import java.util.ArrayList;

public class Item_Plat implements Comparable<Item_Plat> {
	public int id;
	public String nom_plat;
	public String desc_plat;
	public int position_plat;
	public String prix_plat;
	public String price_detail;
	public int top_cat_id;
	
	public boolean order_mode;
	
	/**
	 * Stays null unless variants are assigned. toPanierPlat indexes into it for any choice other
	 * than -1.
	 */
	public ArrayList<Detail> price_detail_array = null;

	/**
	 * Inner, non-static class, so each Detail belongs to an enclosing Item_Plat.
	 */
	class Detail {
		public String nom;
		public float prix;
	}
	@Override
	public int compareTo(Item_Plat to) {
		// Smaller position_plat sorts first.
		return position_plat - to.position_plat;
	}
	
	public Item_PanierPlat toPanierPlat(int priceDetailChoice) {
		Item_PanierPlat p = new Item_PanierPlat();
		p.id = id;
		p.nom_plat = nom_plat;
		// For -1 the price comes from parsing prix_plat, so prix_plat must be non-null.
		if (priceDetailChoice == -1) { // choix simple
			p.prix_plat = getPrix(prix_plat);
		}
		else { // choix multiple
			p.priceDetailChoice = priceDetailChoice;
			// The choice must be a valid index into price_detail_array. Otherwise get throws.
			Detail d = price_detail_array.get(priceDetailChoice);
			// The variant name is appended, e.g. "Pizza" with variant "Large" at 12.5 gives "Pizza
			// (Large)" priced 12.5.
			p.nom_plat = p.nom_plat + " (" + d.nom + ")";
			p.prix_plat = d.prix;
		}
		return p;
	}
	
	public static float getPrix(String _prix) {
		String prix = _prix;
		// Spaces and the euro sign are stripped, and the decimal comma becomes a dot, so "12,50 €"
		// becomes "12.50" and parses to 12.5.
		prix = prix.replace(" ", "");
		prix = prix.replace("€", "");
		prix = prix.replace(",", ".");
		float f = 0;
		try {
			f = Float.parseFloat(prix);
		}
		catch (NumberFormatException e) {
			Log.w("noo", "getPrix("+prix+") parsing fail");
		}
		return f;
	}
}
