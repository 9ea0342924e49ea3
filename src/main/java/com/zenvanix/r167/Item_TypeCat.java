/*
 * Holds one menu category and sorts categories by ascending position_maincarte.
 */
package com.zenvanix.r167;

import android.view.View;

public class Item_TypeCat implements Comparable<Item_TypeCat>{
	public int id;
	public int position_maincarte;
	public String cat_name;
	public String image;
	/**
	 * Null until a View is attached to this category.
	 */
	public View view=null;
	public int carte_id;

	@Override
	public int compareTo(Item_TypeCat another) {
		// Lower position_maincarte sorts first.
		return position_maincarte - another.position_maincarte;
	}
}
