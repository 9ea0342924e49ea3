/*
 * Hosts two event tabs, upcoming and past, each running TabEvents_FragmentActivity with a boolean
 * "futurs" extra set to true or false. The tab strip gets a gradient background with rounded
 * bottom corners. Each tab indicator comes from createTabView, which gives the label
 * state-dependent background, text and shadow colours.
 */
package com.zenvanix.r167;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

public class TabEvents extends TabActivity {
	/**
	 * Assigned in onCreate before the first createTabView call, which depends on it.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_events);
		inflater=getLayoutInflater();
		TabHost tabHost=getTabHost();

		GradientDrawable tabs_bg=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		tabs_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		tabs_bg.setCornerRadii(App.radii_bords_bas_10);
		getTabWidget().setBackgroundDrawable(tabs_bg);

		TabHost.TabSpec tabspec;
		// Each tab needs its own Intent because the "futurs" extra differs; the tab tags "futurs"
		// and "passes" identify them in the host.
		Intent intent=new Intent(this, TabEvents_FragmentActivity.class);
		intent.putExtra("futurs", true);
		tabspec=tabHost.newTabSpec("futurs");
		tabspec.setIndicator(createTabView(getString(R.string.ProchainsEvenements)));
		tabspec.setContent(intent);
		tabHost.addTab(tabspec);

		Intent intent2=new Intent(this, TabEvents_FragmentActivity.class);
		intent2.putExtra("futurs", false);
		tabspec=tabHost.newTabSpec("passes");
		tabspec.setIndicator(createTabView(getString(R.string.EvenementsPasses)));
		tabspec.setContent(intent2);
		tabHost.addTab(tabspec);
	}

	/**
	 * Inflates an indicator view for one tab label. The selected state gets the selected-button
	 * gradient and text colour; every other state gets the normal ones.
	 */
	private View createTabView(String nom) {
		View ret=inflater.inflate(R.layout.events_tab_item, null);
		TextViewShadowState tvEventTab=(TextViewShadowState)ret.findViewById(R.id.tvEventTab);

		tvEventTab.setText(nom);

		GradientDrawable text=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.btn_gradient_top, App.template.btn_gradient_bottom });
		text.setStroke(App.strokeWidth, App.template.color_main_border);
		text.setCornerRadii(App.radii_bords_bas_6);

		GradientDrawable text_sel=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected });
		text_sel.setStroke(App.strokeWidth, App.template.color_main_border);
		text_sel.setCornerRadii(App.radii_bords_bas_6);
		StateListDrawable text_StateListDrawable=new StateListDrawable();
		// The selected entry must be added before WILD_CARD because a StateListDrawable uses the
		// first matching entry, and WILD_CARD matches every state.
		text_StateListDrawable.addState(new int[] { android.R.attr.state_selected }, text_sel);
		text_StateListDrawable.addState(StateSet.WILD_CARD, text);

		// Same order rule as the drawable: the state_selected row comes first, otherwise the
		// wildcard colour would always win.
		ColorStateList text_ColorStateList=new ColorStateList(new int[][] { { android.R.attr.state_selected }, StateSet.WILD_CARD }, new int[] { App.template.btn_sel_text_color, App.template.btn_text_color });

		tvEventTab.setTextColor(text_ColorStateList);
		tvEventTab.setShadColors(App.template.btn_sel_text_shad_color, App.template.btn_text_shad_color);

		tvEventTab.setBackgroundDrawable(text_StateListDrawable);

		return ret;
	}
}
