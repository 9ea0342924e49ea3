/*
 * Builds the rows for one category's dishes into a LinearLayout. A name prefix marks the row type:
 * "°°" marks a section title, "%$" an explanatory message, and any other name a dish. A dish's
 * price view depends on App.orderMode, App.orderState and item.order_mode. When ordering is open,
 * it is a button that goes through clic_plat to ajouterAuPanier, which merges the dish into
 * App.panier. Otherwise it shows the price, or a Details button that lists price_detail_array. On
 * re-creation the dishes are taken from App.plat using the top_cat_id that was saved from the
 * first dish.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class TabMenu_Plats_ListFragment extends Fragment{
	private static final String KEY_NOM_CAT = "TabMenu_Plats_ListFragment:nomCat";
	private static final String KEY_ICON_NAME = "TabMenu_Plats_ListFragment:iconName";
	private static final String KEY_ICON_IN_TYPECAT_FOLDER = "TabMenu_Plats_ListFragment:iconInTypeCatFolder";
	private static final String KEY_TOP_CAT_ID = "TabMenu_Plats_ListFragment:top_cat_id";
	private static final String KEY_SHOW_RETURN = "TabMenu_Plats_ListFragment:showReturn";

	private String nomCat;
	private String iconName;
	private TabMenuFragmentActivity fragmentActivity;

	/**
	 * iconInTypeCatFolder chooses whether the header icon is read from the typecat or the scat
	 * directory.
	 */
	private boolean showReturn, iconInTypeCatFolder;
	private ArrayList<Item_Plat> plats;
	
	private TextView tvPrix_prev=null;
	private CharSequence prix_prev=null;
	
	
    public TabMenu_Plats_ListFragment(TabMenuFragmentActivity _fragmentActivity, String _nomCat, String _iconName, boolean _iconInTypeCatFolder, ArrayList<Item_Plat> _plats, boolean _showReturn){
		this.fragmentActivity = _fragmentActivity;
		this.plats = _plats;
		this.nomCat=_nomCat;
		this.iconName=_iconName;
		this.showReturn = _showReturn;
		this.iconInTypeCatFolder = _iconInTypeCatFolder;
		// Sorts the caller's list in place; rows are added in this order.
		Collections.sort(plats);

	}

	/**
	 * Used by the system when it recreates the fragment. onAttach gives it the activity, and
	 * onCreate takes the rest back from the saved state, the dishes from App by their category.
	 */
	public TabMenu_Plats_ListFragment(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.fragmentActivity = (TabMenuFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			this.nomCat = savedInstanceState.getString(KEY_NOM_CAT);
			this.iconName = savedInstanceState.getString(KEY_ICON_NAME);
			this.iconInTypeCatFolder = savedInstanceState.getBoolean(KEY_ICON_IN_TYPECAT_FOLDER);
			// The dishes are looked up in App.plat by the saved top_cat_id rather than being
			// stored in the bundle.
			this.plats = App.plat.get(savedInstanceState.getInt(KEY_TOP_CAT_ID));
			this.showReturn = savedInstanceState.getBoolean(KEY_SHOW_RETURN);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_NOM_CAT, nomCat);
		outState.putString(KEY_ICON_NAME, iconName);
		outState.putBoolean(KEY_ICON_IN_TYPECAT_FOLDER, iconInTypeCatFolder);
		// Every dish is taken to share the first one's top_cat_id; an empty list makes get(0)
		// throw here.
		outState.putInt(KEY_TOP_CAT_ID, plats.get(0).top_cat_id);
		outState.putBoolean(KEY_SHOW_RETURN, showReturn);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_plats, null);

    	
		GradientDrawable enTete_back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top,App.template.btn_gradient_bottom});
		enTete_back.setStroke(App.strokeWidth,App.template.color_main_border);

		
		View rlEnTetePlats = view.findViewById(R.id.rlEnTetePlats);
		rlEnTetePlats.setBackgroundDrawable(enTete_back);
		if(showReturn){
			TextView tvRetourPlats = (TextView) view.findViewById(R.id.tvRetourPlats);
			Design.btn_selected_TV(tvRetourPlats,6,true,true);
			tvRetourPlats.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	        		fragmentActivity.getSupportFragmentManager().popBackStack();

	            }
	        });
			tvRetourPlats.setVisibility(View.VISIBLE);
		}
		
		GradientDrawable enTete_texte_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.color_gradient_top,App.template.color_gradient_bottom});
		enTete_texte_bg.setStroke(App.strokeWidth,App.template.color_main_border);
		enTete_texte_bg.setCornerRadii(App.radii_bords_gauches_6);



		TextView tvEnTetePlats = (TextView) view.findViewById(R.id.tvEnTetePlats);
		tvEnTetePlats.setText(nomCat);
		tvEnTetePlats.setTextColor(App.template.txt_main);
		tvEnTetePlats.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
		tvEnTetePlats.setBackgroundDrawable(enTete_texte_bg);


		// The icon is loaded only when a name is set and it is not the "noimage.png" placeholder.
		if(iconName!=null && !"".equals(iconName) && !"noimage.png".equals(iconName))
		{
			ImageView ivCat = (ImageView) view.findViewById(R.id.ivCat);

			// The folder and the cache key both depend on iconInTypeCatFolder.
			new AsyncImageLoader(ivCat, (iconInTypeCatFolder? App.init.carte_img_path_typecat:App.init.carte_img_path_scat)+"/"+iconName, (iconInTypeCatFolder? "typecat/":"scat/")+iconName,false, false).execute();
		}

		
		LinearLayout llPlats = (LinearLayout) view.findViewById(R.id.llPlats);

		
		// With no adapter, a view for every entry is inflated each time the view is created.
		for(final Item_Plat item : plats)
		{

        	// A "°°" prefix makes a title row instead of a dish, with no price or click handler.
        	if(item.nom_plat.startsWith("°°"))
        	{
        		
        		//titre
        		GradientDrawable enTete_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.color_gradient_top,App.template.color_gradient_bottom});
        		enTete_bg.setStroke(App.strokeWidth,App.template.color_main_border);
        		enTete_bg.setCornerRadii(App.radii_bords_droits_8);

        		//ajout titre
        		View plat = inflater.inflate(R.layout.menu_plat_titre, null);
				
				TextView tvNomTitre = (TextView) plat.findViewById(R.id.tvNomTitre);
				
				// A trailing "°°" is removed as well: "°°Desserts°°" and "°°Desserts" both show
				// "Desserts". A name of two or three characters that starts and ends with the
				// marker makes substring throw.
				if(item.nom_plat.endsWith("°°"))
					tvNomTitre.setText(item.nom_plat.substring(2,item.nom_plat.length()-2));
				else
					tvNomTitre.setText(item.nom_plat.substring(2));
				
				tvNomTitre.setTextColor(App.template.txt_main);
				tvNomTitre.setShadowLayer(1, 0, -1, App.template.txt_main_shad);


				tvNomTitre.setBackgroundDrawable(enTete_bg);

				llPlats.addView(plat);

        	}
        	else if(item.nom_plat.startsWith("%$"))
        	{
            	
        		//title texte explicatif:
				TextView tvPlatMessage = (TextView)inflater.inflate(R.layout.menu_plat_message_item, llPlats, false);
				// A "%$" prefix marks a free-text message row; the two marker characters are
				// dropped.
				tvPlatMessage.setText(item.nom_plat.substring(2));
				tvPlatMessage.setTextColor(App.template.txt_alt);
				tvPlatMessage.setShadowLayer(1, 0, -1, App.template.txt_alt_shad);

				llPlats.addView(tvPlatMessage);

			}
        	else
        	{
        		
				//layout
				View plat = inflater.inflate(R.layout.menu_plat_item, null);
				
				
				//nom

				TextView tvNomPlat = (TextView) plat.findViewById(R.id.tvNomPlat);
				tvNomPlat.setText(item.nom_plat);
				tvNomPlat.setTextColor(App.template.txt_bg);
				tvNomPlat.setShadowLayer(1, 0, -1, App.template.txt_bg_shad);

				//description
				if(!"".equals(item.desc_plat))	
				{
					TextView tvDescPlat = (TextView) plat.findViewById(R.id.tvDescPlat);
					tvDescPlat.setText(item.desc_plat);
					tvDescPlat.setVisibility(View.VISIBLE);
					tvDescPlat.setTextColor(App.template.txt_alt);
					tvDescPlat.setShadowLayer(1, 0, -1, App.template.txt_alt_shad);
				}

				// An empty price leaves tvPrix at its layout visibility, with no text or click
				// handler.
				if(!"".equals(item.prix_plat))
				{
					
					TextView tvPrix = (TextView) plat.findViewById(R.id.tvPrix);

					// Ordering is offered only when a mode other than consult (0) is chosen, no
					// order has been sent (orderState 0), and the dish itself allows ordering.
					if(App.orderMode!=0 && App.orderState==0 && item.order_mode)
					{
						//priceChoice et mode commande pour commander
						
						tvPrix.setVisibility(View.VISIBLE);
						
						// "°" as the price means the dish has several priced variants in
						// price_detail_array, so the button reads Choisir instead of a price.
						if("°".equals(item.prix_plat))
						{
							tvPrix.setText(R.string.Choisir);
							Design.btn_selected_TV(tvPrix, 6, true, true);

						}
						else
						{
							tvPrix.setVisibility(View.VISIBLE);
							tvPrix.setText(item.prix_plat + " " + App.infos.currency);
							Design.btn_selected_TV(tvPrix, 6, true, true);
						}
						
						// Ordering goes through clic_plat, which checks orderState again because
						// it can change after the row was built.
						tvPrix.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								clic_plat(item);
									
							}
						});
						
					}
					else
					{
						// Outside ordering, the "°" variant dishes still get a button, which opens
						// a read-only list of their prices.
						if("°".equals(item.prix_plat))
						{
							tvPrix.setVisibility(View.VISIBLE);

							//bouton à cliquer (sans commande)
							
							Design.btn_selected_TV(tvPrix, 10, true, true);
							
							tvPrix.setText(R.string.Details);
							
							//onClick DetailedPrice / Liste
							
							tvPrix.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);
									alert.setTitle(item.nom_plat);
									
									// Each line is the variant name, the DeuxPoints string, a tab,
									// a space and the price, ending in a newline.
									String message="";
									for(Item_Plat.Detail detail : item.price_detail_array)
									{
										message+=detail.nom;
										message+=getString(R.string.DeuxPoints);
										message+="\t ";
										message+=detail.prix;
										message+="\n";
									}
									int message_length = message.length();
									// Drops the final newline; when there are no details the
									// message stays empty.
									if(message_length>1)
										message = message.substring(0,message_length-1);
									alert.setMessage(message);
									alert.setPositiveButton(R.string.OK, null);
									
									
									alert.show();
								}
							});
						}
						else
						{
							
							tvPrix.setVisibility(View.VISIBLE);
							
							//prix simple
							Design.color_TV(tvPrix, 4, false, true);
							// A plain price is shown with the currency and has no click handler.
							tvPrix.setText(item.prix_plat + " " + App.infos.currency);
							
						}
					}
					
				}

				llPlats.addView(plat);
				
        	}
        	
        }

        return view;
    }
	
	private void clic_plat(final Item_Plat item){
		Log.v("noo","clic_plat "+item.nom_plat);
		
		// A non-zero orderState means the order was already sent, so only a toast is shown and
		// nothing is added.
		if(App.orderState!=0)
    	{
    		
    		Toast.makeText(fragmentActivity,R.string.CommandeDejaEnvoyee, Toast.LENGTH_SHORT).show();
    	}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(fragmentActivity);
			
			// For variant dishes the dialog lists each variant, and tapping one passes its index
			// as priceDetailChoice.
			if("°".equals(item.prix_plat))
			{
				alert.setTitle(getString(R.string.AjouterAuPanier)+"\n"+item.nom_plat);
				
				
				int nbPrix = item.price_detail_array.size();
				final CharSequence[] list = new CharSequence[nbPrix];
				
				
		        int i=0;
				for(Item_Plat.Detail detail : item.price_detail_array)
				{
					// Formats each variant with two decimals in the default locale; for example,
					// name "Small", price 3.5 and currency "EUR" give "Small - 3.50 EUR".
					list[i] = String.format("%s - %.2f %s", detail.nom, detail.prix, App.infos.currency);
					i++;
				}
				
				alert.setItems(list, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        ajouterAuPanier(item,which);
				    }
				});
				
				alert.setNeutralButton(R.string.Annuler, null);
				
			}
			else
			{
				alert.setTitle(R.string.AjouterAuPanier);
				alert.setMessage(item.nom_plat);
				// "Non" sits on the positive button and "Oui" on the negative one; only "Oui" adds
				// the dish.
				alert.setPositiveButton(R.string.Non, null);
				alert.setNegativeButton(R.string.Oui, new DialogInterface.OnClickListener() {
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {
		        		
		        		// -1 means no variant, which keeps this entry apart from variant index 0
		        		// when entries are merged.
		        		ajouterAuPanier(item, -1);

		        	}
			    });
			}
			alert.show();

		
		}
	}

	/**
	 * Works only on the shared App.panier, which is why it can be static.
	 */
	private static void ajouterAuPanier(Item_Plat item, int priceDetailChoice)
	{
		Log.v("noo","ajouterAuPanier "+item.nom_plat+" ("+priceDetailChoice+")");

		
		boolean alreadyThere=false;
		
		// An entry matches on both dish id and variant. The first match gets its qty raised and
		// the loop stops; with no match a new entry is appended. Example: adding a dish twice with
		// choice 1 gives one entry with qty raised, while choices 0 and 1 give two entries.
		for(Item_PanierPlat item_panier : App.panier)
		{
			if(item_panier.id == item.id && item_panier.priceDetailChoice == priceDetailChoice)
			{
				item_panier.qty++;
				alreadyThere=true;
				break;
			}
		}
		if(!alreadyThere)
		{
    		App.panier.add(item.toPanierPlat(priceDetailChoice));
			
		}
		
		
	}
	
}
