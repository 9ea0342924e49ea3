/*
 * Plain holder for one order line: quantity, unit price and note.
 */
package com.zenvanix.r167;

public class Item_OrderPlat {
	public int commande_id;
	public int qte;
	public float prix_unitaire;
	public String nom_plat;
	public String note;
}
