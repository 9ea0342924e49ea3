/*
 * Shows a place's details and location on one screen that flips between an info panel and a map.
 * onCreate styles the header and buttons. It then fills both panels at once, or, when several
 * establishments exist, first waits for a choice in a non-cancellable dialog, stored in multi,
 * before calling setUpInfos and setUpMap. Every address, coordinate and phone number shown reads
 * multi when it is set and falls back to App.infos otherwise. A toggle button and the back key
 * flip two ViewAnimators together through clickBoutonMapInfo, and the location overlay is enabled
 * on resume and disabled on stop.
 */
package com.zenvanix.r167;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.welremex.helper.IntentHelper;

import java.util.List;

public class TabMap extends MapActivity {
	/**
	 * Establishment picked in the chooser dialog. It stays null when multi_available is false, and
	 * every reader treats null as "use App.infos".
	 */
	private Item_Multi multi = null;
	
	// pour masquer/afficher les infos
	private ViewAnimator vaContent;

	// inclut le ImageView
	private View flBoutonMapInside;
	// pour masquer/afficher l'image ou le text affichant l'adresse
	private ViewAnimator vaBoutonMapInfo;
	// pour changer le text
	private TextView tvInfos;
	
	/**
	 * Assigned only in setUpMap, so with several establishments it stays null until the chooser
	 * has been answered.
	 */
	public MapView mMapView;
    /**
     * Created the first time setUpMap runs; onResume and onStop touch it only once it exists.
     */
    private MyLocationOverlay myLocationOverlay = null;
	/**
	 * Tracks which child both ViewAnimators show: child 0 while false, child 1 while true.
	 */
	private boolean mapShown = false; // map non affiché au démarrage
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_map);
		
		// logo de l'appli
		ImageView ivAppIcon = (ImageView) findViewById(R.id.ivAppIcon);
		new AsyncImageLoader(ivAppIcon, App.init.avatar_path+"/"+App.resto_id+"/AppIcon.png", "AppIcon"+App.resto_id, false, true).execute();
		
		// background de la barre du haut
		GradientDrawable barre_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top, App.template.btn_gradient_bottom});
		barre_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		// les Views n'ont pas les memes coins arrondis, donc on ne peut pas faire
		// de set sur les background via /res/values/styles.xml
		View rlEnTete = findViewById(R.id.rlEnTete);
		rlEnTete.setBackgroundDrawable(barre_bg);
		
		// boutons
		TextView tvContact = (TextView) findViewById(R.id.tvContact);
		Design.btn_selected_TV(tvContact, 6, true, true);
		
		Button tvPartager = (Button) findViewById(R.id.tvPartager);
		Design.btn_selected_TV(tvPartager, 6, true, true);

		
		
		
		
		// container Map et Infos
		GradientDrawable map_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected});
		map_bg.setStroke(App.strokeWidth, App.template.color_main_border);
		flBoutonMapInside = findViewById(R.id.flBoutonMapInside);
		flBoutonMapInside.setBackgroundDrawable(map_bg);

		// text
		tvInfos = (TextView) findViewById(R.id.tvInfos);
		Design.color_TV(tvInfos, 6, true, true);
		
		

		
		// With several establishments, neither panel is built until the user picks one, and since
		// the dialog cannot be cancelled a pick is needed before they fill.
		if(App.init.multi_available) {
			AlertDialog.Builder multiChooser = new AlertDialog.Builder(this);
			multiChooser.setCancelable(false);
			multiChooser.setTitle(R.string.ChoisissezEtab);
			// Names are copied in App.multi order, so the clicked index maps straight back through
			// App.multi.get(which).
			final int nbMultis = App.multi.size();
			final String[] names = new String[nbMultis];
			for(int i=0; i<nbMultis; i++) {
				Item_Multi item = App.multi.get(i);
				names[i] = item.name;
			}
			multiChooser.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stored before the set-up calls because both of them read multi.
					multi = App.multi.get(which);
					setUpInfos();
					setUpMap();
				}
			});
			multiChooser.show();
		} else {
			setUpInfos();
			setUpMap();
		}
		
		
		
		
		// Only clickBoutonMapInfo uses these two, so assigning them after the set-up calls is
		// enough.
		vaBoutonMapInfo = (ViewAnimator) findViewById(R.id.vaBoutonMapInfo);
		vaContent = (ViewAnimator) findViewById(R.id.vaContent);
		vaBoutonMapInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("noo", "vaBoutonMapInfo onClick");
				clickBoutonMapInfo();
			}
		});
	}
	
	
	
	/**
	 * Required by MapActivity; false reports that no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Switches both animators together so the button and the content always show matching
	 * children; called by the button and by onBackPressed.
	 */
	public void clickBoutonMapInfo() {
		Log.v("noo", "clickBoutonMapInfo (mapShown="+mapShown+")");
		if(mapShown) {
			vaBoutonMapInfo.setDisplayedChild(0);
			vaContent.setDisplayedChild(0);
			mapShown = false;
		} else {
			vaBoutonMapInfo.setDisplayedChild(1);
			vaContent.setDisplayedChild(1);
			mapShown = true;
		}
	}
	
	
	
	/**
	 * Appends one title/content row per info entry to llContentInfos. An entry is kept when its
	 * content is non-empty and it matches the current scope: with no pick, only entries whose
	 * multi_id is 0; with a pick, only those whose multi_id equals multi.id. For example, an entry
	 * with multi_id 3 appears only after choosing establishment 3.
	 */
	private void setUpInfos() {
		
		
		
		// ***************** infos
		
		LayoutInflater inflater = LayoutInflater.from(this); 
		ViewGroup llContentInfos = (ViewGroup)findViewById(R.id.llContentInfos);
		for(Item_InfosResto item : App.infosResto) {
			if(!"".equals(item.content)
			   && ((multi == null && item.multi_id == 0) || (multi != null && multi.id == item.multi_id))
			   ) {
				
				View view = inflater.inflate(R.layout.map_infos_item, null);
				TextView tvTitre = (TextView) view.findViewById(R.id.tvTitre);
				TextView tvContenu = (TextView) view.findViewById(R.id.tvContenu);
	
				tvTitre.setText(item.title);
				tvTitre.setTextColor(App.template.btn_sel_text_color);
				tvTitre.setShadowLayer(1, 0, -1, App.template.btn_sel_text_shad_color);	
				
				// New drawables are built for every row so each view owns its own background;
				// titles get the selected gradient and contents the normal one, both with a corner
				// radius of 6.
				GradientDrawable titre_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top_selected, App.template.btn_gradient_bottom_selected});
				titre_bg.setStroke(App.strokeWidth, App.template.color_main_border);
				titre_bg.setCornerRadius(6);
				tvTitre.setBackgroundDrawable(titre_bg);
	
				tvContenu.setText(item.content);
				tvContenu.setTextColor(App.template.btn_text_color);
				tvContenu.setShadowLayer(1, 0, -1, App.template.btn_text_shad_color);
				
				GradientDrawable content_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top, App.template.btn_gradient_bottom});
				content_bg.setStroke(App.strokeWidth, App.template.color_main_border);
				content_bg.setCornerRadius(6);
				tvContenu.setBackgroundDrawable(content_bg);
					
				llContentInfos.addView(view);
			} 
		}
	}



	

	
	/**
	 * Fills the address, wires the route button, loads a static thumbnail and sets up the
	 * interactive map, all from multi's coordinates when set, else from App.infos.
	 */
	private void setUpMap() {

		TextView tvAdresse = (TextView) findViewById(R.id.tvAdresse);
		if(multi != null) 
			tvAdresse.setText(multi.street+" "+multi.postal+" "+multi.town);
		else
			tvAdresse.setText(App.infos.Adress_Street+" "+App.infos.Adress_Postal+" "+App.infos.Adress_Town);
		

		TextView tvVoirItineraire = (TextView) findViewById(R.id.tvVoirItineraire);
		Design.btn_selected_TV(tvVoirItineraire, 6, true, true);
		
		tvVoirItineraire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// multi is read at click time, so the route targets the establishment that was
				// picked.
				if(multi != null)
					IntentHelper.openMapRoute(TabMap.this, multi.latitude, multi.longitude);
				else
					IntentHelper.openMapRoute(TabMap.this, App.infos.Adress_Lat, App.infos.Adress_Long);
			}
		});
		
		
		// ************* 			la carte Google Maps 		
		float latitude, longitude;
		// Float degrees for the chosen place; both the thumbnail URL and the map GeoPoint are
		// built from these.
		if(multi != null) {
			latitude = multi.latitude;
			longitude = multi.longitude;
		} else {
			latitude = App.infos.Adress_Lat_float;
			longitude = App.infos.Adress_Long_float;
		}
		
		// 						**************************		carte Google Maps statique

		// Drawn here, once the establishment is known, so the thumbnail shows the chosen one.
		ImageView ivMapIcon = (ImageView)findViewById(R.id.ivMapIcon);
		// The thumbnail is 104x71 scaled by App.density, with the casts truncating: at density 1.5
		// that is 156x106 pixels.
		String staticMapURL =
		    "https://maps.googleapis.com/maps/api/staticmap?"+
		    "center="+latitude+","+longitude+"&zoom=15&"+
		    "size="+(int)(104*App.density)+"x"+(int)(71*App.density)+"&"+
		    "markers=icon:http://m.maker.example/images/noopin3.png|"+latitude+","+longitude+"&"+
		    "sensor=false";
		// The key string gains "_" plus multi.id when an establishment is picked, so each
		// establishment gets a distinct key.
		new AsyncImageLoader(ivMapIcon, staticMapURL, "MapIcon"+App.resto_id+(multi != null ? "_"+multi.id : ""), false, true).execute();
		
		mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(true);

        MapController mapController = mMapView.getController();
		// GeoPoint takes microdegrees: 48.8566 becomes 48856600, truncated toward zero by the
		// cast.
		GeoPoint restoGeoPoint = new GeoPoint((int)(latitude*1E6), (int)(longitude*1E6));

		
		LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// Tries the GPS fix first and the network fix second; both can be null when no position
		// has been recorded.
		Location lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(lastKnowLocation == null) {
			lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		if(lastKnowLocation == null) {
			// centre la carte sur le restaurant 
			mapController.setCenter(restoGeoPoint);
			mapController.setZoom(16); // 16 marche bien
		} else {
			// centre la carte entre la position actuelle et le restaurant, et zoom de façon à ce qu'on voit les deux
			GeoPoint middleGeoPoint = new GeoPoint((int)(1E6*( (latitude+lastKnowLocation.getLatitude()) / 2.0 )),
			                                     (int)(1E6*( (longitude+lastKnowLocation.getLongitude()) / 2.0))); 
			// Centers halfway between the place and the user: latitudes 48.0 and 49.0 give 48.5,
			// stored as 48500000.
			mapController.setCenter(middleGeoPoint);
			
			// Spans are 1.5 times the separation in microdegrees, leaving a margin around both
			// points: a gap of 0.02 degrees gives 30000.
			int latSpanE6 = (int) (1.5E6 * Math.abs(latitude - lastKnowLocation.getLatitude()));
			int longSpanE6 = (int) (1.5E6 * Math.abs(longitude - lastKnowLocation.getLongitude()));
			mapController.zoomToSpan(latSpanE6, longSpanE6);
		}

        List<Overlay> mapOverlays = mMapView.getOverlays();
		// The pin sits on the place's own coordinates, not on the map center.
		RestoItemizedOverlay restoItemizedOverlay = new RestoItemizedOverlay(restoGeoPoint);
		mapOverlays.add(restoItemizedOverlay);

		if(myLocationOverlay == null) {
			// si le Overlay n'est pas encore nul, il reste forcément dans la liste, donc pas besoin de tester si on ne l'a pas ajouté plusieurs fois dans la liste
			myLocationOverlay = new MyLocationOverlay(this, mMapView);
			myLocationOverlay.enableMyLocation();
			mapOverlays.add(myLocationOverlay);
		}
	}

   	@Override
   	protected void onResume() {
   		// Still null while the chooser is open, because setUpMap has not run yet.
   		if(myLocationOverlay != null) myLocationOverlay.enableMyLocation();
   		super.onResume();
   	}
   	
   	@Override
   	protected void onStop() {
   		if(myLocationOverlay != null) myLocationOverlay.disableMyLocation();
   		super.onStop();
   	}
	
	
	
	
	
	/**
	 * Overlay with exactly one item, the place pin. boundCenterBottom anchors the drawable's
	 * bottom center on the point, so the tip of the pin marks the spot. populate() comes after
	 * restoOverlayItem is set because it calls size and createItem.
	 */
	private class RestoItemizedOverlay extends ItemizedOverlay<OverlayItem> { 
                                           
	    OverlayItem restoOverlayItem;
	        
	    public RestoItemizedOverlay(GeoPoint restoGeoPoint) {
	    	super(boundCenterBottom(getResources().getDrawable(R.drawable.pin)));
	    	restoOverlayItem = new OverlayItem(restoGeoPoint, "XXXtitle", "XXXsnippet");
	    	populate();
	    }

	    @Override
	    protected OverlayItem createItem(int i) { // i ne sert a rien puisque size retourne 1
	    	return restoOverlayItem;
	    }

	    @Override
	    public int size() {
	    	return 1;
	    }
	}   	

   	
   	
	/**
	 * Offers only "Téléphone" when Mail_Resto is empty; otherwise index 0 calls and index 1 mails.
	 * "Fermer" has no listener and just closes the dialog.
	 */
	public void clickContact(View view) {	
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Contactez-nous");
        
        if("".equals(App.infos.Mail_Resto)) {
        	alertBuilder.setItems(new CharSequence[] {"Téléphone"}, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			contactTelephone();
        		}
        	});
        	alertBuilder.setNeutralButton("Fermer", null);
        	alertBuilder.show();
        } else {
        	alertBuilder.setItems(new CharSequence[] {"Téléphone", "Mail"}, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			if(which == 0)
        				contactTelephone();
        			else
        				contactMail();
        		}
        	});
        	alertBuilder.setNeutralButton("Fermer", null);
        	alertBuilder.show();
        }
	}
	
	/**
	 * A picked establishment dials its own phone directly. Without a pick, an empty Tel_Resto2
	 * dials Tel_Resto at once, and a non-empty one opens a dialog listing both numbers in index
	 * order.
	 */
	private void contactTelephone() {
		if(multi != null)
			appelNumero(multi.phone);
		else if("".equals(App.infos.Tel_Resto2))
			appelNumero(App.infos.Tel_Resto);
		else {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
	        alertBuilder.setTitle("Contactez-nous");
	        alertBuilder.setItems(new CharSequence[] {App.infos.Tel_Resto, App.infos.Tel_Resto2}, new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			if(which ==0)
		    			appelNumero(App.infos.Tel_Resto);
	    			else
		    			appelNumero(App.infos.Tel_Resto2);
	    		}
	    	});
	    	alertBuilder.setNeutralButton("Fermer", null);
	    	alertBuilder.show();
		}
	}

	private void appelNumero(String num) {
		// ACTION_DIAL opens the dialer with the number filled in, without placing the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:"+num));
		startActivity(callIntent);
	}

	private void contactMail() {
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setType("text/plain");  
		// The mailto URI puts the restaurant name before the address, which is wrapped in angle
		// brackets.
		mailIntent.setData(Uri.parse( "mailto:" + App.infos.Nom_Resto + "<" + App.infos.Mail_Resto + ">" ));  
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Android");
		mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mailIntent);
		
	}

	
	/**
	 * Passes a short text and a longer one ending with a store link built from this app's package
	 * name.
	 */
	public void clickPartager(View v) {
		Partage.partager(this, "Téléchargez gratuitement l'application "+App.infos.Nom_Resto+" et recevez tout son contenu dans votre Smartphone !", 
				"Téléchargez gratuitement l'application "+App.infos.Nom_Resto+" et recevez tout son contenu dans votre Smartphone !\n\n" +
				"Lien de téléchargement : https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
	}


	
	/**
	 * Back first returns from the map to the info panel; the default back runs only when the info
	 * side is already showing.
	 */
	public void onBackPressed() {
		if(mapShown)
			clickBoutonMapInfo();
		else
			super.onBackPressed();
	}



}
