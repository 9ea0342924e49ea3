/*
 * Plain holder of integer theme values, grouped by the part of the interface named in each prefix:
 * navigation buttons, gradients, buttons, badges, text, backgrounds, social area, carte areas and
 * navbar.
 */
package com.zenvanix.r167;

public class Item_Template {
	public int btn_nav_top;
	public int btn_nav_bottom;
	public int btn_nav_icon;
	public int btn_nav_icon_bottom;

	public int color_gradient_top;
	public int color_gradient_bottom;

	/**
	 * Buttons carry a normal set and a _selected set, each with gradient ends plus text and
	 * text-shadow values.
	 */
	public int btn_gradient_top;
	public int btn_gradient_bottom;
	public int btn_gradient_top_selected;
	public int btn_gradient_bottom_selected;
	public int btn_text_color;
	public int btn_text_shad_color;
	public int btn_sel_text_color;
	public int btn_sel_text_shad_color;

	public int badge_main;
	public int badge_main_bot;
	public int badge_sec;
	public int badge_sec_bot;
	public int badge_text;

	/**
	 * Each text value is paired with a _shad value of its own.
	 */
	public int txt_main;
	public int txt_main_shad;
	public int txt_alt;
	public int txt_alt_shad;
	public int txt_bg;
	public int txt_bg_shad;

	public int color_bg_top;
	public int color_bg_bottom;
	public int color_main_border;

	public int social_top;
	public int social_bottom;
	public int social_txt;
	public int social_shad;

	public int main_shadow;

	/**
	 * The carte values split into a main area and a content area, each with top and bottom values.
	 */
	public int carte_main_top;
	public int carte_main_bottom;
	public int carte_content_top;
	public int carte_content_bottom;
	public int carte_txt;
	public int carte_txt_shad;
	
	public int bg_navbar_top;
	public int bg_navbar_bottom;
}
