/*
 * Builds the daily-menu screen. It loads the restaurant avatar in the background and paints the
 * icon and tab container with gradients from App.template. It then adds up to three tabs, each
 * hosting TabDailies_ListActivity with one of App's daily lists, and sets a title line. A category
 * gets a tab only when its App.infos flag is true. The first added category with a non-empty list
 * becomes the default tab.
 */
package com.zenvanix.r167;

import android.app.TabActivity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class TabDailies extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_dailies);

		final ImageView icon=(ImageView)findViewById(R.id.ivTabDailies);
		new AsyncImageLoader(icon, App.init.avatar_path+"/"+App.resto_id+"/avatarapp@2x.png", "avatar"+App.resto_id, false, true).execute();

		View rlIcon=findViewById(R.id.rlIcon);
		// Each view gets its own GradientDrawable instance, so changing one background's bounds or
		// state cannot affect the other. The icon uses the per-corner radii from App, and the tab
		// container uses a uniform 10f radius.
		GradientDrawable icon_out=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		icon_out.setStroke(App.strokeWidth, App.template.color_main_border);
		icon_out.setCornerRadii(App.radii_bords_droits_10);
		rlIcon.setBackgroundDrawable(icon_out);
		GradientDrawable dailies_tab_out=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		dailies_tab_out.setStroke(App.strokeWidth, App.template.color_main_border);
		dailies_tab_out.setCornerRadius(10f);
		View rlDailiesTabs=findViewById(R.id.rlDailiesTabs);
		rlDailiesTabs.setBackgroundDrawable(dailies_tab_out);
		CreatorOfDailiesTabs tabCreator=new CreatorOfDailiesTabs(this);

		TabHost tabHost=getTabHost();
		// For these two restaurant ids, fixed French labels replace the string-resource tab names
		// and no-content tags.
		boolean dailyEPD="168".equals(App.resto_id)||"197".equals(App.resto_id);
		// Stays null when every added tab has an empty list, in which case the host keeps its own
		// default tab.
		String selectedByDefault=null;
		if (App.infos.is_platdujour) {
			TabHost.TabSpec spec=tabCreator.createTab(tabHost, dailyEPD?"Entrées":getString(R.string.PlatDuJour), dailyEPD?"plat":getString(R.string.platDuJour), TabDailies_ListActivity.class, App.daily_platdujour);
			tabHost.addTab(spec);
			if (App.daily_platdujour.size()>0)
				selectedByDefault=getString(R.string.PlatDuJour);
		}
		if (App.infos.is_suggestions) {
			TabHost.TabSpec spec=tabCreator.createTab(tabHost, dailyEPD?"Plats":getString(R.string.Suggestions), dailyEPD?"plat":getString(R.string.suggestion), TabDailies_ListActivity.class, App.daily_suggestions);
			tabHost.addTab(spec);
			// The null check keeps the earliest non-empty category as the default, in the order
			// plat du jour, suggestions, formules.
			if (selectedByDefault==null&&App.daily_suggestions.size()>0)
				selectedByDefault=getString(R.string.Suggestions);
		}
		if (App.infos.is_formule) {
			TabHost.TabSpec spec=tabCreator.createTab(tabHost, dailyEPD?"Desserts":getString(R.string.Formules), dailyEPD?"dessert":getString(R.string.formule), TabDailies_ListActivity.class, App.daily_formule);
			tabHost.addTab(spec);
			if (selectedByDefault==null&&App.daily_formule.size()>0)
				selectedByDefault=getString(R.string.Formules);
		}
		if (selectedByDefault!=null)
			tabHost.setCurrentTabByTag(selectedByDefault);

		final TextView tvTitre=(TextView)findViewById(R.id.tvTitre);
		String titre;
		// With no welcome message, the title is the midday or evening string formatted with the
		// restaurant name, followed by the DeuxPoints string.
		if ("".equals(App.infos.welcome_message))
			titre=String.format(getString(App.midi?R.string.CeMidiMessage:R.string.CeSoirMessage), App.infos.Nom_Resto)+getString(R.string.DeuxPoints);
		else {
			titre=App.infos.welcome_message;
			// A message such as "Bienvenue :" loses its last two characters, giving "Bienvenue",
			// and the DeuxPoints string is appended.
			if (titre.endsWith(" :"))
				titre=titre.substring(0, titre.length()-2)+getString(R.string.DeuxPoints);
		}
		tvTitre.setText(titre);
		tvTitre.setTextColor(App.template.txt_bg);
		tvTitre.setShadowLayer(1, 0, -1, App.template.txt_bg_shad);
	}
}
