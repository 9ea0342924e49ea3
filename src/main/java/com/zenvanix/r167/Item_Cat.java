/*
 * Category item with an image, name and type, ordered by position_cat.
 */
package com.zenvanix.r167;

import android.view.View;

public class Item_Cat implements Comparable<Item_Cat>
{
	public int id;
	public String image;
	public String nom_cat;
	public int position_cat;
	public int type_cat;
	public View view = null;

/*********************************************/ 
/************** Item_Cat.compareTo **************/ 
/*********************************************/ 

public int compareTo(Item_Cat another)
{
	// Ascending by position_cat; equal positions give 0.
	return this.position_cat - another.position_cat; 
}

}
