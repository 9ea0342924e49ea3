/*
 * Package-private holder for one location's name, contact and coordinates.
 */
package com.zenvanix.r167;

public class Item_Multi {
	int id;
	String name;
	String image;
	String note;
	String street;
	String town;
	String postal;
	String phone;
	float latitude;
	float longitude;
}
