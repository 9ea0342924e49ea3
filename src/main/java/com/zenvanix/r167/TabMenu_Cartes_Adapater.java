/*
 * Turns the list of menu cards into rows with an optional image, the card's name and a tinted
 * arrow, all styled from App.template. getView builds a row the first time an item is shown and
 * stores it in item.view. Later calls return that same view and ignore convertView, so each card
 * keeps a single row.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TabMenu_Cartes_Adapater extends BaseAdapter {
	private final ArrayList<Item_Carte> list;
	private final LayoutInflater inflater;
	/**
	 * Captured once in the constructor, so later changes to the list do not change getCount.
	 */
	private final int size; 

	public TabMenu_Cartes_Adapater(Context context, ArrayList<Item_Carte> theList) {
		list = theList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		size = list.size();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		Item_Carte item = list.get(position);
		// la vue est mise en cache dans l'item, convertView n'est pas réutilisé
		if(item.view != null)
			view = item.view;
		else {
			view = inflater.inflate(R.layout.menu_item_ligne, null);
	
			View rlCarte = view.findViewById(R.id.rlCarte);
			
			ImageView ivCarte = (ImageView)view.findViewById(R.id.ivCarte);
			// No loader starts when the image is empty or "noimage.png", leaving the layout's own
			// image.
			if(!"".equals(item.image) && !"noimage.png".equals(item.image)) {
				new AsyncImageLoader(ivCarte, App.init.carte_img_path_typecat+"/"+item.image, "typecat"+"/"+item.image, true, false).execute();
			}
	
			TextView tvCarte = (TextView) view.findViewById(R.id.tvCarte);
			tvCarte.setText(item.nom_carte);
			tvCarte.setTextColor(App.template.txt_main);
			tvCarte.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
			
			Design.color(rlCarte, 10, true);
	
			ImageView ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
			// MULTIPLY tints the arrow with the main text color.
			ivArrow.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
			
			item.view = view;
		}
		
		return view;
	}

	public int getCount() {
		return size;
	}

	public Object getItem(int i) {
		Log.e("noo", "TabMenu_Cartes_Adapater getItem "+i);
		return null;
	}

	public long getItemId(int position) {
		// Returns the card's own id rather than its position.
		return list.get(position).id;
	}
}
