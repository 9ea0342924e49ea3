/*
 * Plain holder for the app configuration, with no logic. HomeTabActivity reads its *_title,
 * *_available, tabs_conf and main_url fields to choose, order and label the tabs and to build the
 * background URL.
 */
package com.zenvanix.r167;

public class Init
{
	public String main_url;
	public String droid_url;
	public String droid_c2dm_sender;
	public String data_url;
	public String gallery_url;
	public String avatar_path;
	public String menu_title;
	public String events_title;
	public String multi_title;
	public String gallery_title;
	public String resa_title;
	public String map_title;
	public String formule_title;
	public String order_title;
	public String order_add;
	public String tonight_title;
	public String dailies_title;
	public boolean menu_available;
	public boolean events_available;
	public boolean multi_available;
	public boolean gallery_available;
	public boolean resa_available;
	public boolean map_available;
	public boolean formule_available;
	public boolean order_available;
	public boolean tonight_available;
	public boolean dailies_available;
	public String gallery_path;
	public String events_img_path;
	public String carte_img_path_scat;
	public String carte_img_path_typecat;
	/**
	 * Semicolon-separated tab codes; an empty string makes HomeTabActivity fall back to the
	 * *_available flags.
	 */
	public String tabs_conf;
}
