/*
 * Plain holder for one formula entry, with its price kept as text.
 */
package com.zenvanix.r167;

public class Item_Formule {
	public String nom;
	public String content;
	public String prix;
	public String image;
	public int id;
}
