/*
 * Data item with an id, image, name and published flag, ordered by position_carte.
 */
package com.zenvanix.r167;

import android.view.View;

public class Item_Carte implements Comparable<Item_Carte>
{
	public int id;
	public String image;
	public String nom_carte;
	public int position_carte;
	public boolean published;
	public View view = null;

/*********************************************/ 
/************** Item_Carte.compareTo **************/ 
/*********************************************/ 

public int compareTo(Item_Carte another)
{
	// Ascending by position: 2 against 5 gives -3, so the first item sorts ahead.
	return this.position_carte - another.position_carte; 
}

}
