/*
 * Builds the icon tabs of the main tab bar. The constructor prepares six rounded gradient
 * backgrounds from App.template, with radii scaled by App.density: 10 for the outer frame, 8 for
 * the inner frame and 6 for the label. createTab inflates the tab_cell layout and gives its outer
 * frame, inner frame and label state lists built from those shared drawables. It then tints the
 * icon and makes the tab start the given activity class.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

public class CreatorOfMainTabs
{
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Outer frame: the colour gradient normally, and the selected button gradient when the tab is
	 * selected.
	 */
	private GradientDrawable tab_out;
	private GradientDrawable tab_out_sel;
	/**
	 * Inner frame: both entries use the same btn_nav colours, so this layer looks the same whether
	 * or not the tab is selected.
	 */
	private GradientDrawable tab_in;
	private GradientDrawable tab_in_sel;
	/**
	 * Label background: the reverse of the outer frame's pairing, with the selected button
	 * gradient normally and the colour gradient when selected.
	 */
	private GradientDrawable text;
	private GradientDrawable text_sel;
	
/*************************************************/ 
/********** CreatorOfMainTabs(activity) **********/ 
/*************************************************/ 

public CreatorOfMainTabs(Activity activity)
	{
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();

		// CELLULE (dégradés + bordures)
		
		tab_out = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		tab_out.setStroke(App.strokeWidth, App.template.color_main_border);
		// With App.density 1.5, for example, 10 × 1.5 gives a 15-pixel radius.
		tab_out.setCornerRadius(10*App.density);

		tab_out_sel = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected });
		tab_out_sel.setStroke(App.strokeWidth, App.template.color_main_border);
		tab_out_sel.setCornerRadius(10*App.density);

		// FOND
		
		tab_in = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_nav_top, App.template.btn_nav_bottom });
		tab_in.setStroke(App.strokeWidth, App.template.color_main_border);
		tab_in.setCornerRadius(8*App.density);

		tab_in_sel = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_nav_top, App.template.btn_nav_bottom });
		tab_in_sel.setStroke(App.strokeWidth, App.template.color_main_border);
		tab_in_sel.setCornerRadius(8*App.density);

		// CELLULE (dégradés + bordures)
		
		text = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected });
		text.setStroke(App.strokeWidth, App.template.color_main_border);
		text.setCornerRadius(6*App.density);

		text_sel = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		text_sel.setStroke(App.strokeWidth, App.template.color_main_border);
		text_sel.setCornerRadius(6*App.density);
	}

/********************************************/ 
/******** CreatorOfMainTabs.createTab() *****/ 
/********************************************/ 

public TabHost.TabSpec createTab(TabHost tabHost, String tabName, int drawableResId, Class<? extends Activity> tabClass)
{
	TabHost.TabSpec tab = tabHost.newTabSpec(tabName);
	View v = inflater.inflate(R.layout.tab_cell, null);

	RelativeLayout rlOut = (RelativeLayout) v.findViewById(R.id.rlOut);
	RelativeLayout rlIn = (RelativeLayout) v.findViewById(R.id.rlIn);
	TextViewShadowState tv = (TextViewShadowState) v.findViewById(R.id.tv);
	ImageView iv = (ImageView) v.findViewById(R.id.iv);
	
	iv.setImageResource(drawableResId);
	
	// MULTIPLY multiplies each icon pixel by the btn_nav_icon colour, which tints the icon.
	iv.setColorFilter(App.template.btn_nav_icon, PorterDuff.Mode.MULTIPLY);

	StateListDrawable tab_out_StateListDrawable = new StateListDrawable();
	StateListDrawable tab_in_StateListDrawable = new StateListDrawable();
	StateListDrawable text_StateListDrawable = new StateListDrawable();
	
	// Selected state first: txt_main when selected, btn_sel_text_color otherwise; WILD_CARD is the
	// fallback and must stay last.
	ColorStateList text_ColorStateList = new ColorStateList(
			new int[][] {
					new int[] {android.R.attr.state_selected},
					StateSet.WILD_CARD
					},
			new int[] {
					App.template.txt_main, 
					App.template.btn_sel_text_color, 
					}
			);
	
	// Each list puts the selected entry before WILD_CARD, because the first matching state wins
	// and WILD_CARD matches everything.
	tab_out_StateListDrawable.addState(new int[] {android.R.attr.state_selected}, tab_out_sel);
	tab_out_StateListDrawable.addState(StateSet.WILD_CARD, tab_out);

	tab_in_StateListDrawable.addState(new int[] {android.R.attr.state_selected}, tab_in_sel);
	tab_in_StateListDrawable.addState(StateSet.WILD_CARD, tab_in);
	
	text_StateListDrawable.addState(new int[] {android.R.attr.state_selected}, text_sel);
	text_StateListDrawable.addState(StateSet.WILD_CARD, text);
	
	rlIn.setBackgroundDrawable(tab_in_StateListDrawable);
	rlOut.setBackgroundDrawable(tab_out_StateListDrawable);

	tv.setTextColor(text_ColorStateList);
	// The two shadow colours are given in the same order as the two text colours of the list
	// above.
	tv.setShadColors(App.template.txt_main_shad, App.template.btn_sel_text_shad_color);
	tv.setBackgroundDrawable(text_StateListDrawable);
	tv.setText(tabName);
	
	tab.setIndicator(v);
	Intent intent = new Intent(activity, tabClass);
	// Unlike the dailies sub-tabs, no extras are attached; the tab's activity gets only its class.
	tab.setContent(intent);
	return tab;
}

}
