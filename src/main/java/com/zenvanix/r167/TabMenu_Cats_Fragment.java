/*
 * Shows the categories of one type in a grid, under a header with the type's name and an optional
 * icon. Tapping a tile asks the host activity to open that category. The constructor sorts the
 * given list in place, so the caller's list is reordered too. On re-creation, onCreate restores
 * the name, the icon and the flag from the bundle, and takes the list from App.cat using the
 * type_cat that onSaveInstanceState read from the first category.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class TabMenu_Cats_Fragment extends Fragment{
	private static final String KEY_NOM_TYPE_CAT = "TabMenu_Cats_Fragment:nomTypeCat";
	private static final String KEY_ICON_NAME = "TabMenu_Cats_Fragment:iconName";
	private static final String KEY_TYPE_CAT = "TabMenu_Cats_Fragment:type_cat";
	private static final String KEY_SHOW_RETURN = "TabMenu_Cats_Fragment:showReturn";

	private String nomTypeCat;
	private String iconName;
	private TabMenuFragmentActivity fragmentActivity;


	private boolean showReturn;
	
	
	private ArrayList<Item_Cat> cats;


public TabMenu_Cats_Fragment(TabMenuFragmentActivity _fragmentActivity, String _nomTypeCat, String _iconName, ArrayList<Item_Cat> _cats, boolean _showReturn){
	fragmentActivity = _fragmentActivity;

	cats = _cats;
	nomTypeCat = _nomTypeCat;
	iconName = _iconName;
	showReturn=_showReturn;
	// Sorts the shared list in place with Item_Cat's natural order; the grid and the click handler
	// both read this same ordering.
	Collections.sort(cats);
}

/**
 * Used by the system when it recreates the fragment. onAttach gives it the activity, and onCreate
 * takes the rest back from the saved state, the list from App by its type.
 */
public TabMenu_Cats_Fragment(){
}

@Override
public void onAttach(Activity activity) {
	super.onAttach(activity);
	// Sets the host on every attach, which the constructor-less path depends on.
	fragmentActivity = (TabMenuFragmentActivity) activity;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if(savedInstanceState != null) {
		nomTypeCat = savedInstanceState.getString(KEY_NOM_TYPE_CAT);
		iconName = savedInstanceState.getString(KEY_ICON_NAME);
		// The list is looked up in App.cat by the saved type_cat rather than being stored in the
		// bundle.
		cats = App.cat.get(savedInstanceState.getInt(KEY_TYPE_CAT));
		showReturn = savedInstanceState.getBoolean(KEY_SHOW_RETURN);
	}
}

@Override
public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString(KEY_NOM_TYPE_CAT, nomTypeCat);
	outState.putString(KEY_ICON_NAME, iconName);
	// Every category in the list is taken to share the first one's type_cat; an empty list makes
	// get(0) throw here.
	outState.putInt(KEY_TYPE_CAT, cats.get(0).type_cat);
	outState.putBoolean(KEY_SHOW_RETURN, showReturn);
}




@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.menu_cats, null);

    
	final GridView gridview = (GridView) view.findViewById(R.id.gvCats);
	// The adapter gets the same sorted list, so grid position i is cats.get(i) in the click
	// listener below.
	gridview.setAdapter(new TabMenu_Cats_Adapater(container.getContext(), cats));

	GradientDrawable enTete_back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top,App.template.btn_gradient_bottom});
	enTete_back.setStroke(App.strokeWidth,App.template.color_main_border);

	View rlEnTeteCats = view.findViewById(R.id.rlEnTeteCats);
	rlEnTeteCats.setBackgroundDrawable(enTete_back);
	
	// Without the flag, the return view keeps its layout visibility and gets no listener.
	if(showReturn){
		TextView tvRetourCats = (TextView) view.findViewById(R.id.tvRetourCats);
		Design.btn_selected_TV(tvRetourCats,6,true,true);
		tvRetourCats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// Popping the back stack returns to the fragment that was shown before this one.
        		fragmentActivity.getSupportFragmentManager().popBackStack();

            }
        });
		tvRetourCats.setVisibility(View.VISIBLE);
	}
	GradientDrawable enTete_texte_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.color_gradient_top,App.template.color_gradient_bottom});
	enTete_texte_bg.setStroke(App.strokeWidth,App.template.color_main_border);
	enTete_texte_bg.setCornerRadii(App.radii_bords_gauches_6);
	TextView tvEnTeteCats = (TextView) view.findViewById(R.id.tvEnTeteCats);
	tvEnTeteCats.setText(nomTypeCat);
	tvEnTeteCats.setTextColor(App.template.txt_main);
	tvEnTeteCats.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
	tvEnTeteCats.setBackgroundDrawable(enTete_texte_bg);


	// The icon is loaded only when a name is set and it is not the "noimage.png" placeholder.
	if(iconName!=null && !"".equals(iconName) && !"noimage.png".equals(iconName)){
		ImageView ivTypeCat = (ImageView) view.findViewById(R.id.ivTypeCat);

		//LOAD IMAGE

		new AsyncImageLoader(ivTypeCat, App.init.carte_img_path_typecat+"/"+iconName, "typecat/"+iconName,false, false).execute();

	}

	
	
	
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	Item_Cat item = cats.get(position);
	    	// Category images are stored in the scat directory, as the tile adapter loads them, so
	    	// this tells the next screen not to look in typecat.
	    	boolean iconInTypeCatFolder = false;
    		boolean addToBackStack = true;
	    	// Passes the category id, its name and its image as the next screen's title and icon.
	    	fragmentActivity.launchCat(item.id,item.nom_cat, item.image, iconInTypeCatFolder, addToBackStack);
	    }
	});

	return view;
}
}
