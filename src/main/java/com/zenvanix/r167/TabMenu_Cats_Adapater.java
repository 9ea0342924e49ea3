/*
 * Supplies the square tiles of a category grid. Each Item_Cat's tile is inflated once, styled,
 * given its name and possibly an image loaded in the background, and then stored on the item.
 * Later getView calls return that stored View, so convertView is never used. The count is fixed
 * when the adapter is built.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabMenu_Cats_Adapater extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int size;
	private final ArrayList<Item_Cat> list;
	
	public TabMenu_Cats_Adapater(Context context, ArrayList<Item_Cat> _list){
		list = _list;
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The size is read once here, so items added to the list later are not counted by
		// getCount.
		size= list.size();

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Item_Cat cat = list.get(position);

		View view;

			// the view is built once and cached on the item
			if(cat.view!=null)
				view = cat.view;
			else
			{
				view = inflater.inflate(R.layout.menu_item_carre, null);
				
			
				RelativeLayout rlIconOut = (RelativeLayout) view.findViewById(R.id.rlIconOut);
				// The tile's frame is styled with a corner value of 10.
				Design.color(rlIconOut, 10, true);


				ImageView ivCat = (ImageView) view.findViewById(R.id.ivCat);	
				
				//LOAD IMAGE

				//image non nulle et non défaut
				if(!"".equals(cat.image) && !"noimage.png".equals(cat.image))
				{
					// The image is fetched from the scat image directory; "scat/" plus the file
					// name serves as its cache key.
					new AsyncImageLoader(ivCat, App.init.carte_img_path_scat+"/"+cat.image, "scat/"+cat.image,true, true).execute();
				}

				
				TextView tvMenuItem = (TextView) view.findViewById(R.id.tvMenuItem);
				tvMenuItem.setText(cat.nom_cat);
				Design.btn_selected_TV(tvMenuItem,6,true,true);

				
				// Caching on the item means the same View object is handed back for this category
				// on every later call.
				cat.view = view;
				
			}

		return view;
	}
	
	@Override
	public int getCount() {
		return size;
		
	}

	@Override
	public Object getItem(int position) {
		Log.e("noo", "TabMenu_Cats_Adapater getItem "+position);

		// Returns null for every position, so the list's getItemAtPosition gives null; callers
		// index their own list or use the id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// This id is the one the grid passes to onItemClick listeners.
		return list.get(position).id;
	}

}
