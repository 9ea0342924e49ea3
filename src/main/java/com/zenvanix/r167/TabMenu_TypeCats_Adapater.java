/*
 * Supplies the rows of a category list. Each Item_TypeCat gets one row view, built the first time
 * it is asked for and then kept on the item itself, so later calls hand back that same view. A row
 * shows the category name in the template's text colour, an optional icon loaded in the
 * background, and a tinted arrow. The number of rows is fixed when the adapter is made.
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

public class TabMenu_TypeCats_Adapater extends BaseAdapter {
    private final ArrayList<Item_TypeCat> list;
    private final LayoutInflater inflater;
    /**
     * Read once in the constructor, so items added to or removed from the list afterwards do not
     * change getCount.
     */
    private final int size;

    public TabMenu_TypeCats_Adapater(Context context, ArrayList<Item_TypeCat> list) {
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        size = list.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        Log.e("noo", "TabMenu_TypeCats_Adapater getItem " + position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).id;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        Item_TypeCat item = list.get(position);
        View view;
        // convertView is not used. A row already built for this item is returned as it is, so its
        // styling and image load run once per item.
        if (item.view != null) {
            view = item.view;
        } else {

            view = inflater.inflate(R.layout.menu_item_ligne, null);
            View rlCarte = view.findViewById(R.id.rlCarte);
            ImageView ivCarte = (ImageView) view.findViewById(R.id.ivCarte);
            // A blank name or noimage.png means no icon, and the ImageView is hidden instead of
            // being loaded.
            if (!"".equals(item.image) && !"noimage.png".equals(item.image)) {
                new AsyncImageLoader(ivCarte,
                        App.init.carte_img_path_typecat + "/" + item.image,
                        "typecat/" + item.image, true, false).execute();
            } else {
                ivCarte.setVisibility(View.GONE);
            }
            TextView tvCarte = (TextView) view.findViewById(R.id.tvCarte);
            tvCarte.setText(item.cat_name);
            tvCarte.setTextColor(App.template.txt_main);
            tvCarte.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
            Design.color(rlCarte, 10, true);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
            ivArrow.setImageResource(R.drawable.fleche);
            ivArrow.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
            item.view = view;
        }
        return view;
	}


}
