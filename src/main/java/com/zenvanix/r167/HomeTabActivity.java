/*
 * Main screen. It first checks that App.template is loaded, then paints the background image or
 * colour, the separator lines and the tab bar from App.template. It fills the TabHost with tabs
 * made by CreatorOfMainTabs, in the order given by App.init.tabs_conf. When tabs_conf is empty, it
 * uses a fixed order filtered by the *_available flags. App.template, App.init and App.infos are
 * shared state that must be filled before this activity runs.
 */
package com.zenvanix.r167;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.welremex.urlimageviewhelper.UrlImageViewHelper;

public class HomeTabActivity extends TabActivity
{
@Override
public void onSaveInstanceState(Bundle outState)
{
	// Only logs; the saving itself is left to TabActivity.
	Log.i("noo","HomeTabActivity onSaveInstanceState");
	super.onSaveInstanceState(outState);
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	// si App.template pas init, redémarrer tt en passant par le Splash
	if (App.template == null)
	{
		// Restarting through SplashActivity and finishing skips every use of the null template,
		// all of which sits in the else branch.
		Log.w("noo","App.template == null");
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
	else
	{
		setContentView(R.layout.home);

		ImageView ivMainBG = (ImageView) findViewById(R.id.ivMainBG);
		// An empty background name selects a plain colour. Any other name is appended to main_url
		// under /datas/backgrounds/ and loaded with UrlImageViewHelper.
		if ("".equals(App.infos.background))
		{
			// Keeping the RGB bits of color_bg_top and forcing the alpha byte to 0x80 makes the
			// colour about half transparent. This is the same condition under which onStart plays
			// the video.
			if (getResources().getBoolean(R.bool.noonight))
			{
				// appliquer la transparence
				ivMainBG.setBackgroundColor( 0x80000000 | (0x00FFFFFF & App.template.color_bg_top));
			}
			else
				ivMainBG.setBackgroundColor(App.template.color_bg_top);
		}
		else
			UrlImageViewHelper.setUrlDrawable(ivMainBG, App.init.main_url+"/datas/backgrounds/"+App.infos.background);
		
		// All three separator lines share one style: the colour gradient with the main border.
		View line_above_content = findViewById(R.id.vAboveHome);
		GradientDrawable line_above_content_back = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		line_above_content_back.setStroke(App.strokeWidth, App.template.color_main_border);

		line_above_content.setBackgroundDrawable(line_above_content_back);
		
		View line_above_tabBar = findViewById(R.id.vAboveTabs);
		GradientDrawable line_above_tabBar_back = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		line_above_tabBar_back.setStroke(App.strokeWidth, App.template.color_main_border);

		line_above_tabBar.setBackgroundDrawable(line_above_tabBar_back);
		
		View line_bellow_tabBar = findViewById(R.id.vBellowTabs);
		GradientDrawable line_bellow_tabBar_back = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.color_gradient_top, App.template.color_gradient_bottom });
		line_bellow_tabBar_back.setStroke(App.strokeWidth, App.template.color_main_border);

		line_bellow_tabBar.setBackgroundDrawable(line_bellow_tabBar_back);

		// fond navbar
		View hsv = findViewById(R.id.hsv);
		GradientDrawable hsv_back = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { App.template.bg_navbar_top, App.template.bg_navbar_bottom });
		hsv.setBackgroundDrawable(hsv_back);

		final TabHost tabHost = getTabHost();
		// Null removes the dividers between tab indicators.
		tabHost.getTabWidget().setDividerDrawable(null);
	    
		// La liste des tabs a afficher/ordre d'affichage
	    CreatorOfMainTabs tabCreator = new CreatorOfMainTabs(HomeTabActivity.this);
		TabHost.TabSpec tab;
		
		// tabs_conf is a semicolon-separated list of tab codes, and the tabs appear in list order:
		// "3;1;5" gives Events, Dailies, then Map. It must be non-null, and an entry that is not
		// an integer makes parseInt throw NumberFormatException, which is not caught here.
		if (!"".equals(App.init.tabs_conf))
		{
			String[] tabs = App.init.tabs_conf.split(";");
			
			for (int i=0; i< tabs.length;i++)
				switch(Integer.parseInt(tabs[i]))
				{
				case 1: // "Dailies"
					tab = tabCreator.createTab(tabHost, App.init.dailies_title, R.drawable.tab_dailies, TabDailies.class);
					tabHost.addTab(tab);
					break;
				case 2: // "Menu"
					tab = tabCreator.createTab(tabHost, App.init.menu_title, R.drawable.tab_menu, TabMenuFragmentActivity.class);
					tabHost.addTab(tab);
					break;
				case 3: // "Events"
					tab = tabCreator.createTab(tabHost, App.init.events_title, R.drawable.tab_events, TabEvents.class);
					tabHost.addTab(tab);
					break;
				case 4: // "formule"
					tab = tabCreator.createTab(tabHost, App.init.formule_title, R.drawable.tab_formule, TabFormule.class);
					tabHost.addTab(tab);
					break;
				case 5: // "map"
					tab = tabCreator.createTab(tabHost, App.init.map_title, R.drawable.tab_map, TabMap.class);
					tabHost.addTab(tab);
					break;
				case 6: // "Gallery"
					tab = tabCreator.createTab(tabHost, App.init.gallery_title, R.drawable.tab_gallery, TabGallery.class);
					tabHost.addTab(tab);
					break;
				// Code 7 is accepted but adds no tab.
				case 7: // "multi"
					break;
				case 8: // "Tonight"
					tab = tabCreator.createTab(tabHost, App.init.tonight_title, R.drawable.tab_tonight, TabTonight.class);
					tabHost.addTab(tab);
					break;
				case 9: // "Resa"
					tab = tabCreator.createTab(tabHost, App.init.resa_title, R.drawable.tab_resa, TabResa.class);
					tabHost.addTab(tab);
					break;
				case 10: // "Commande"
					tab = tabCreator.createTab(tabHost, App.init.order_title, R.drawable.tab_order, TabOrder.class);
					tabHost.addTab(tab);
					break;
				default:
					// Unknown codes are logged and skipped; a repeated code runs createTab and
					// addTab again.
					Log.w("noo","tabs_conf: numéro inconnu: "+Integer.parseInt(tabs[i]));
				}
		}
		else
		{	
			// Fallback order: dailies, tonight, menu, resa, order, formule, events, gallery, map;
			// multi gets no tab here.
			if (App.init.dailies_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.dailies_title, R.drawable.tab_dailies, TabDailies.class);
				tabHost.addTab(tab);
			}

			if (App.init.tonight_available)
			{

				tab = tabCreator.createTab(tabHost, App.init.tonight_title, R.drawable.tab_tonight, TabTonight.class);
				tabHost.addTab(tab);
			}

			if (App.init.menu_available)
			{

				tab = tabCreator.createTab(tabHost, App.init.menu_title, R.drawable.tab_menu, TabMenuFragmentActivity.class);
				tabHost.addTab(tab);
			}
			
			if (App.init.resa_available)
			{

				tab = tabCreator.createTab(tabHost, App.init.resa_title, R.drawable.tab_resa, TabResa.class);
				tabHost.addTab(tab);
			}
			
			if (App.init.order_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.order_title, R.drawable.tab_order, TabOrder.class);
				tabHost.addTab(tab);
			}

			if (App.init.formule_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.formule_title, R.drawable.tab_formule, TabFormule.class);
				tabHost.addTab(tab);
			}
			
			if (App.init.events_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.events_title, R.drawable.tab_events, TabEvents.class);
				tabHost.addTab(tab);
			}

			if (App.init.gallery_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.gallery_title, R.drawable.tab_gallery, TabGallery.class);
				tabHost.addTab(tab);
			}

			if (App.init.map_available)
			{
				tab = tabCreator.createTab(tabHost, App.init.map_title, R.drawable.tab_map, TabMap.class);
				tabHost.addTab(tab);
			}		
		}
	}	
}

@Override
protected void onStart()
{
	super.onStart();

	// The video plays only when the noonight flag is set and there is no background image, the
	// case in which onCreate made ivMainBG half transparent.
	if ( (!getResources().getBoolean(R.bool.noonight))||(!"".equals(App.infos.background)) )
		return;
	
	Log.d("noo","lecture video noonight");

	VideoView vvNooNightBG = (VideoView)findViewById(R.id.vvNooNightBG);
	// The video is the raw noonight_bg resource, addressed by an android.resource URI built from
	// the package name.
	vvNooNightBG.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.noonight_bg));
	vvNooNightBG.setVisibility(View.VISIBLE);

	 
	vvNooNightBG.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	{
		@Override		
		public void onPrepared(MediaPlayer mp)
		{
			// Looping is set once the player is prepared, so the background video restarts when it
			// reaches its end.
			mp.setLooping(true);
		}
	});
	 
	
	vvNooNightBG.start(); 
}
}
