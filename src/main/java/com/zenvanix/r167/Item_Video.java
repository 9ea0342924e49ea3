/*
 * Package-private holder for one video's id, title and description.
 */
package com.zenvanix.r167;

public class Item_Video {
	int id;
	String youtube_id;
	String title;
	String description;
}
