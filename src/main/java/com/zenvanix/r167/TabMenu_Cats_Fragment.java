package com.zenvanix.r167;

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

/**
 * Grid of categories under a header showing the type name and its icon.
 */
public class TabMenu_Cats_Fragment extends Fragment{
	private final String nomTypeCat;
	private final String iconName;
	private TabMenuFragmentActivity fragmentActivity;


	private final boolean showReturn;
	
	
	private ArrayList<Item_Cat> cats;


public TabMenu_Cats_Fragment(TabMenuFragmentActivity _fragmentActivity, String _nomTypeCat, String _iconName, ArrayList<Item_Cat> _cats, boolean _showReturn){
	fragmentActivity = _fragmentActivity;

	cats = _cats;
	nomTypeCat = _nomTypeCat;
	iconName = _iconName;
	showReturn=_showReturn;
	// Sorts the caller's list in place, using Item_Cat's own ordering. The adapter and the click
	// handler both use this sorted list, so grid positions map to the same items.
	Collections.sort(cats);
}




@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.menu_cats, null);

    
	final GridView gridview = (GridView) view.findViewById(R.id.gvCats);
	// The same sorted cats list backs the grid, which keeps cats.get(position) in the click
	// handler aligned with the cells.
	gridview.setAdapter(new TabMenu_Cats_Adapater(container.getContext(), cats));

	GradientDrawable enTete_back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{App.template.btn_gradient_top,App.template.btn_gradient_bottom});
	enTete_back.setStroke(App.strokeWidth,App.template.color_main_border);

	View rlEnTeteCats = view.findViewById(R.id.rlEnTeteCats);
	rlEnTeteCats.setBackgroundDrawable(enTete_back);
	
	// The back button is shown only when asked for. It pops one level off the activity's fragment
	// back stack.
	if(showReturn){
		TextView tvRetourCats = (TextView) view.findViewById(R.id.tvRetourCats);
		Design.btn_selected_TV(tvRetourCats,6,true,true);
		tvRetourCats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


	// The icon is loaded only for a non-null, non-empty name other than "noimage.png". It is read
	// from the typecat folder.
	if(iconName!=null && !"".equals(iconName) && !"noimage.png".equals(iconName)){
		ImageView ivTypeCat = (ImageView) view.findViewById(R.id.ivTypeCat);

		//LOAD IMAGE

		new AsyncImageLoader(ivTypeCat, App.init.carte_img_path_typecat+"/"+iconName, "typecat/"+iconName,false, false).execute();

	}

	
	
	
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	// The tapped category is looked up by grid position in the sorted list.
	    	Item_Cat item = cats.get(position);
	    	boolean isInSubCat = false;
    		boolean shouldPop = true;
	    	// Both flags are fixed for taps from this grid.
	    	fragmentActivity.launchCat(item.id,item.nom_cat, item.image, isInSubCat, shouldPop);
	    }
	});

	return view;
}
}
