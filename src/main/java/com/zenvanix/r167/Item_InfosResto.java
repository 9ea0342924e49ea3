/*
 * Holds one info entry and sorts entries by ascending type.
 */
package com.zenvanix.r167;

public class Item_InfosResto implements Comparable<Item_InfosResto> {
	public int id;
	public int multi_id;
	public String title;
	public int type;
	public String content;
	
	@Override
	public int compareTo(Item_InfosResto another) {
		// Subtraction orders by type, so type 1 sorts before type 3.
		return type - another.type;
	}
}
