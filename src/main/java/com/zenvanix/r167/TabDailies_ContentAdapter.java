/*
 * Adapter that turns each Item_Daily into a list row showing its name, an optional price with
 * currency and a tinted arrow. All colours come from App.template and the Design helpers.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabDailies_ContentAdapter extends ArrayAdapter<Item_Daily> {
	private final LayoutInflater inflater;
	private final List<Item_Daily> list;
	private final List<View> list_of_view;

	public TabDailies_ContentAdapter(Context context, int textViewResourceId, List<Item_Daily> list) {
		super(context, textViewResourceId, list);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list=list;
		list_of_view=new ArrayList<View>(list.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		// A row view is returned from list_of_view only when that list already holds an entry for
		// the position. Otherwise a fresh row is inflated and styled, and the supplied convertView
		// is never reused.
		if (list_of_view.size()>position)
			ret=list_of_view.get(position);
		else {
			Item_Daily item=list.get(position);
			// Inflating with a null parent means the layout parameters of the row's root element
			// are not applied.
			ret=inflater.inflate(R.layout.dailies_platdujour_item, null);

			View rlDailyMain=ret.findViewById(R.id.rlDailyMain);
			TextView tvNomDaily=(TextView)ret.findViewById(R.id.tvNomDaily);
			TextView tvPrixDaily=(TextView)ret.findViewById(R.id.tvPrixDaily);
			ImageView ivArrowDaily=(ImageView)ret.findViewById(R.id.ivArrowDaily);

			tvNomDaily.setText(item.name);
			tvNomDaily.setTextColor(App.template.txt_main);
			tvNomDaily.setShadowLayer(1, 0, -1, App.template.txt_main_shad);
			// An empty price hides the price view. Otherwise a price "12" is shown as "12", a
			// space and App.infos.currency.
			if ("".equals(item.price))
				tvPrixDaily.setVisibility(View.GONE);
			else {
				tvPrixDaily.setText(item.price+" "+App.infos.currency);
				Design.btn_selected_TV(tvPrixDaily, 0, true, true);
			}
			Design.color(rlDailyMain, 10, true);
			// MULTIPLY tints the arrow image with the main text colour so it matches the row text.
			ivArrowDaily.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
		}
		return ret;
	}
}
