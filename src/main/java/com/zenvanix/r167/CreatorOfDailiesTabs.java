/*
 * Builds the indicator and the content for one sub-tab of a TabHost. The constructor prepares two
 * rounded gradient backgrounds from App.template once. Each createTab call then inflates a
 * tab_dailies_sub layout and gives its label state lists that switch to the selected look. It also
 * points the tab at an activity intent that carries the items list and the noContentTag. The
 * App.template colours must be loaded before the constructor runs.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;

public class CreatorOfDailiesTabs
{
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Unselected and selected label backgrounds; every tab made by one creator refers to these
	 * same two objects.
	 */
	private GradientDrawable text;
	private GradientDrawable text_sel;
	
/*************************************************/ 
/******** CreatorOfDailiesTabs(activity) *********/ 
/*************************************************/ 

public CreatorOfDailiesTabs(Activity activity)
	{
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();

		// CELLULE (dégradés + bordures)
		
		text = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_gradient_top, App.template.btn_gradient_bottom });
		text.setStroke(App.strokeWidth, App.template.color_main_border);
		// The radius is 8 raw pixels, not scaled by App.density.
		text.setCornerRadius(8f);

		text_sel = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected });
		text_sel.setStroke(App.strokeWidth, App.template.color_main_border);
		text_sel.setCornerRadius(8f);
	}

/********************************************/ 
/****** CreatorOfDailiesTabs.createTab() ****/ 
/********************************************/ 

public TabHost.TabSpec createTab(TabHost tabHost, String tabName, String noContentTag, Class<?> tabClass, ArrayList<Item_Daily> items)
{
	TabHost.TabSpec tab = tabHost.newTabSpec(tabName);
	LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.tab_dailies_sub, null);

	TextViewShadowState tv = (TextViewShadowState) ll.findViewById(R.id.tvDailiesSub);
	StateListDrawable text_StateListDrawable = new StateListDrawable();
	
	ColorStateList text_ColorStateList = new ColorStateList(
			new int[][] {
					new int[] {android.R.attr.state_selected},
					StateSet.WILD_CARD
					},
			new int[] {
					App.template.btn_sel_text_color, 
					App.template.btn_text_color, 
					}
			);
	
	// A StateListDrawable uses the first state set that matches, so the selected entry must come
	// before WILD_CARD, which matches every state.
	text_StateListDrawable.addState(new int[] {android.R.attr.state_selected}, text_sel);
	text_StateListDrawable.addState(StateSet.WILD_CARD, text);
	

	tv.setTextColor(text_ColorStateList);
	tv.setShadColors(App.template.btn_sel_text_shad_color, App.template.btn_text_shad_color);
	tv.setBackgroundDrawable(text_StateListDrawable);
	
	tv.setText(tabName);
	tab.setIndicator(ll);
	Intent intent = new Intent(activity, tabClass);
	// The tab's activity receives its data only through these two extras, under the keys "items"
	// and "noContentTag".
	intent.putExtra("items", items);
	intent.putExtra("noContentTag", noContentTag);
	tab.setContent(intent);
	return tab;
}

}
