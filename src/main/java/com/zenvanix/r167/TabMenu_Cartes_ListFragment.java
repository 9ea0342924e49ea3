/*
 * Shows the list of cartes under a themed header, with an optional return button that pops the
 * back stack, and opens the tapped carte through the host activity. The fragment is built in one
 * of two ways. The three-argument constructor sets the activity, the list and the flag directly.
 * After re-creation by the system, onAttach sets the activity and onCreate restores cartes from
 * App.carte and showReturn from the saved bundle. onCreateView needs cartes to be set already,
 * because it builds the list adapter from it.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TabMenu_Cartes_ListFragment extends ListFragment {

	/**
	 * Bundle key for showReturn; the class-name prefix keeps it apart from the other fragments'
	 * keys.
	 */
	private static final String KEY_SHOW_RETURN = "TabMenu_Cartes_ListFragment:showReturn";

	private ArrayList<Item_Carte> cartes;
	private TabMenuFragmentActivity fragmentActivity;
	
	private boolean showReturn=false;

	@Override
	   public void onSaveInstanceState(Bundle savedInstanceState) {
	      Log.i("noo","TabMenu_Cartes_ListFragment onSaveInstanceState");
	      // Only the flag is written to the bundle; the list itself is taken back from App.carte
	      // in onCreate.
	      savedInstanceState.putBoolean(KEY_SHOW_RETURN, showReturn);
	      
	      super.onSaveInstanceState(savedInstanceState);
	   }
	
	public TabMenu_Cartes_ListFragment(TabMenuFragmentActivity _fragmentActivity, ArrayList<Item_Carte> _cartes, boolean _showReturn){
		this.fragmentActivity = _fragmentActivity;
		this.cartes = _cartes;
		showReturn = _showReturn;

	}

	/**
	 * Used by the system when it recreates the fragment. onAttach gives it the activity, and
	 * onCreate takes the cartes from App and showReturn from the saved state.
	 */
	public TabMenu_Cartes_ListFragment(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any activity passed to the constructor, so after re-creation the click handlers
		// reach the new host; a host of another type throws ClassCastException here.
		this.fragmentActivity = (TabMenuFragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, and the constructor's fields are kept as they are.
		if(savedInstanceState != null) {
			this.cartes = App.carte;
			showReturn = savedInstanceState.getBoolean(KEY_SHOW_RETURN);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_cartes, null);

		// The header gets a vertical gradient built from the template's button colours, with a
		// border stroke.
		GradientDrawable enTete_back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top,App.template.btn_gradient_bottom});
		enTete_back.setStroke(App.strokeWidth,App.template.color_main_border);


		View rlEnTeteLaCarte = view.findViewById(R.id.rlEnTeteLaCarte);
		rlEnTeteLaCarte.setBackgroundDrawable(enTete_back);
		
		
		GradientDrawable enTete_texte_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.color_gradient_top,App.template.color_gradient_bottom});
		enTete_texte_bg.setStroke(App.strokeWidth,App.template.color_main_border);
		// Only the title's background gets the rounded left corners from
		// App.radii_bords_gauches_6.
		enTete_texte_bg.setCornerRadii(App.radii_bords_gauches_6);
		TextView tvEnTeteLesCartes = (TextView) view.findViewById(R.id.tvEnTeteLesCartes);
		tvEnTeteLesCartes.setTextColor(App.template.txt_main);
		tvEnTeteLesCartes.setShadowLayer(1, 0, -1, App.template.txt_main_shad);

		tvEnTeteLesCartes.setBackgroundDrawable(enTete_texte_bg);
		
		// Without the flag, the return view keeps its layout visibility and gets no style or
		// listener.
		if(showReturn){
			TextView tvRetour = (TextView) view.findViewById(R.id.tvRetour);
			Design.btn_selected_TV(tvRetour,6,true,true);
			tvRetour.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	        		fragmentActivity.getSupportFragmentManager().popBackStack();

	            }
	        });
			tvRetour.setVisibility(View.VISIBLE);
		}
		
		// The adapter gets the same list that onListItemClick indexes, so a row position and a
		// list index match.
		setListAdapter(new TabMenu_Cartes_Adapater(container.getContext(), cartes));



		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Item_Carte item = this.cartes.get(position);
		// The id comes from the adapter's getItemId and is cast to int as the carte id; the name
		// and image come from the item at the same position.
		fragmentActivity.launchCarte((int)id, item.nom_carte, item.image, true);

	}


	
	
}
