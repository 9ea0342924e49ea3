/*
 * Lists the ways the menu can be used. "Consult" is always listed, and pre-order, takeaway and
 * delivery are listed only when App.infos enables them. ids maps each visible position to a fixed
 * mode number from 0 to 3. That number picks the row's text and image from the parallel arrays and
 * is returned as the item id.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class TabMenu_Order_Adapater extends BaseAdapter {
	
	private Context context;
    private final LayoutInflater inflater;
	/**
	 * Starts at 1 because slot 0 always holds consult; each enabled mode goes into ids[size], and
	 * size then grows. Example: with pre-order off and takeaway and delivery on, ids is {0,2,3,0}
	 * and size is 3, so position 1 shows AEmporter.
	 */
	private int size = 1;
	/**
	 * textes and images are parallel arrays indexed by mode number: 0 consult, 1 pre-order, 2
	 * takeaway, 3 delivery.
	 */
	private static final int[] textes = {R.string.Consulter, R.string.SurPlace, R.string.AEmporter, R.string.Livraison};
	private static final int[] images = {R.drawable.order_consult,R.drawable.order_preorder,R.drawable.order_takeaway,R.drawable.order_delivery};
	long[] ids;
	
	public TabMenu_Order_Adapater(Context _context) {
		context = _context;
		inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// "consult" is always available, the order modes only when enabled
		ids = new long[4];
		ids[0]=0;
		if(App.infos.preorder){
			ids[size]=1;
			size++;
		}
		if(App.infos.takeaway){
			ids[size]=2;
			size++;
		}
		if(App.infos.delivery){
			ids[size]=3;
			size++;
		}
    }

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return ids[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.menu_item_ligne, null);

		View rlCarte = view.findViewById(R.id.rlCarte);
		ImageView ivCarte = (ImageView) view.findViewById(R.id.ivCarte);
		TextView tvCarte = (TextView) view.findViewById(R.id.tvCarte);
		ImageView ivArrow = (ImageView) view.findViewById(R.id.ivArrow);

		Design.color(rlCarte, 6, true);
		Design.color_TV(tvCarte, 0, true, false);

		ivArrow.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
		
		// Turns the position into a mode number through ids, so hidden modes leave no gaps in the
		// list.
		int id = (int)(getItemId(position));
		ivCarte.setImageResource(images[id]);
		tvCarte.setText(textes[id]);
		
		
		return view;
	}
	
}
