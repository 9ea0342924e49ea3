/*
 * Shows one restaurant event, taking the first entry of App.event_futurs or, if that list is
 * empty, the first of App.event_passes; with neither, onCreate returns after setting the layout.
 * Views are styled through Design and filled from the event and App.infos, while the restaurant
 * avatar and the event image load through AsyncImageLoader. Tapping the event image opens a dimmed
 * dialog holding a larger copy, and the share button passes a title and text to Partage. md5 turns
 * the image name into a fixed-length hex string used in the image cache key.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TabTonight extends Activity {
	
	/**
	 * Starts null, so the null check in onCreate passes on each new instance.
	 */
	private Item_Event item=null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_tonight);

		// chercher le prochain event (à venir, sinon passé récemment)
		
		if(item==null) {
			// Upcoming events take priority; the first entry of each list is the one shown.
			if(App.event_futurs.size()>0) {
				item=App.event_futurs.get(0);
			} else if(App.event_passes.size()>0) {
				item=App.event_passes.get(0);
			} else {
				// rien dispo
				Log.w("noo","aucun event");
				// Returning here leaves the layout set but with no texts, styling or listeners.
				return;
			}
		}		
		
		// récupérer les vues
		View vDateDuJourBG = findViewById(R.id.vDateDuJourBG);
		View vIconBG = findViewById(R.id.vIconBG);
		View vEventTitleBG = findViewById(R.id.vEventTitleBG);
		View vEventDescBG = findViewById(R.id.vEventDescBG);
		View vEventImageBG = findViewById(R.id.vEventImageBG);
		View vEventDescBarTop = findViewById(R.id.vEventDescBarTop);
		View vEventDescBarBottom = findViewById(R.id.vEventDescBarBottom);
		
		TextView tvDateDuJour = (TextView)findViewById(R.id.tvDateDuJour);
		TextView tvPartager = (TextView)findViewById(R.id.tvPartager);
		TextView tvDateEvent = (TextView)findViewById(R.id.tvDateEvent);
		TextView tvRestoVousAnnonce = (TextView)findViewById(R.id.tvRestoVousAnnonce);
		TextView tvEventTitle = (TextView)findViewById(R.id.tvEventTitle);
		TextView tvEventDesc = (TextView)findViewById(R.id.tvEventDesc);
		
		ImageView ivRestoIcon = (ImageView)findViewById(R.id.ivRestoIcon);
		ImageView ivEventImage = (ImageView)findViewById(R.id.ivEventImage);
		
		// design
		Design.color(vDateDuJourBG,0,false);
		Design.color_TV(tvDateDuJour,0,false,false);
		Design.btn_not_selected_TV(tvPartager,4,true,true);
		
		Design.btn_selected_BG_as_TV(tvDateEvent);
		Design.btn_selected_BG_as_TV(tvRestoVousAnnonce);
		
		Design.color(vIconBG,8,false);
		
		Design.btn_selected(vEventTitleBG,0,false);
		Design.btn_selected_TV(tvEventTitle,0,false,false);
		
		Design.btn_selected(vEventImageBG,6,false);
		Design.color(vEventDescBG,6,false);
		Design.btn_selected(vEventDescBarTop,0,false);
		Design.btn_selected(vEventDescBarBottom,0,false);
		
		Design.txt_main_TV(tvEventDesc,0,false,false);

		
		// itemisation
		tvDateDuJour.setText(String.format("%tA %te %tB %tY", App.today, App.today, App.today, App.today));
		tvPartager.setText(R.string.Partager);
		tvDateEvent.setText(String.format(getString(R.string.LeX), item.begin_date, item.begin_date, item.begin_date));
		tvRestoVousAnnonce.setText(String.format(getString(R.string.RestoVousAnnonce), App.infos.Nom_Resto));
		
		// The title starts with two spaces and joins event name, formatted event date and
		// restaurant name.
		tvEventTitle.setText("  "+item.nom_event+" - "+MyFormatter.dateEvent(this, item)+" @"+App.infos.Nom_Resto);
		
		tvEventDesc.setText(item.desc_event);
		
		// avatar
		new AsyncImageLoader(
				ivRestoIcon,
				App.init.avatar_path+"/"+App.resto_id+"/avatarapp@2x.png",
				"avatar"+App.resto_id,
				false,
				true
			).execute();
		
		// image event
		if("".equals(item.image_name)) {
			// For an event without an image, the default drawable is set only when the generic
			// flag is false; either way no enlarge listener is attached.
			if(!getResources().getBoolean(R.bool.generic)) {
				ivEventImage.setImageResource(R.drawable.nightevent_default);				
			}
		} else {
			// The cache key is "event_", the restaurant id, "_" and the image name's md5, so any
			// name gives a key of fixed shape.
			new AsyncImageLoader(
					ivEventImage,
					App.init.events_img_path+"/"+App.resto_id+"/"+item.image_name,
					"event_"+App.resto_id+"_"+md5(item.image_name),
					false,
					true
				).execute();
			
			// enlarge
			ivEventImage.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The dialog uses the activity returned by getParent() as its context.
					Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setContentView(R.layout.tonight_enlarge);
				
					ImageView iv_large=(ImageView)dialog.findViewById(R.id.iv_large);
					
					// loader
					new AsyncImageLoader(
							iv_large,
							App.init.events_img_path+"/"+App.resto_id+"/"+item.image_name,
							"event_"+App.resto_id+"_"+md5(item.image_name),
							false,
							true
						).execute();
					
					// dimAmount
					Window window = dialog.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();	
					wlp.gravity=Gravity.CENTER;
					wlp.dimAmount=0.7f;
					
					// Assignment replaces any existing window flags with FLAG_DIM_BEHIND alone,
					// which makes dimAmount take effect.
					wlp.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					
					dialog.show();
				}
			});
		}
		
		// BOUTON PARTAGER
		tvPartager.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// The subject is name plus restaurant; the body adds the formatted date and the
				// description after a blank line.
				Partage.partager(TabTonight.this,
						item.nom_event+" @"+App.infos.Nom_Resto,
						item.nom_event+" @"+App.infos.Nom_Resto+"\n"+MyFormatter.dateEvent(TabTonight.this, item)+"\n\n"+item.desc_event);
							
			}
		});
		

	}
	
	// @param nomfichier : le talon à hasher
	public static final String md5(final String nomfichier) {
	    // Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	    // digits; a null argument throws NullPointerException, and a missing MD5 algorithm yields
	    // "".
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(nomfichier.getBytes());
	        byte messageDigest[] = digest.digest();
	
	        // Create Hex String (2 chiffres par octet)
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            // Masking with 0xFF turns the signed byte into 0..255: byte -1 becomes "ff", and
	            // byte 10 becomes "a", padded below to "0a".
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}

}
