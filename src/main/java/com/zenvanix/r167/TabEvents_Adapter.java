/*
 * Adapter over a list of Item_Event that inflates and styles each row once and then keeps it in a
 * per-position array. Each row shows the event name and its start day, abbreviated French month
 * and year, with date boxes and an arrow coloured through Design and App.template.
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

import java.util.ArrayList;

public class TabEvents_Adapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<Item_Event> list;
	/**
	 * One cached row per item. Both the array length and size are fixed from the list at
	 * construction, so later changes to the list are not reflected in getCount or the cache.
	 */
	private final View[] views;
	private int size;

	public TabEvents_Adapter(Context context, ArrayList<Item_Event> _list) {
		this.list=_list;
		size=list.size();
		views=new View[size];
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		// A cached row is returned as is, so each position is inflated and styled at most once and
		// convertView is never used.
		if (views[position]!=null)
			ret=views[position];
		else {
			// Index 0 is empty so begin_month 1–12 indexes directly; for example, 3 gives "mars".
			// A value outside 0–12 throws ArrayIndexOutOfBoundsException.
			final CharSequence[] MOIS={ "", "jan.", "fev.", "mars", "avr.", "mai", "juin", "juil.", "aout", "sep.", "oct.", "nov.", "dec." };
			Item_Event item=list.get(position);
			// Passing parent with false applies the parent's layout parameters to the row without
			// attaching it; the ListView attaches it itself.
			ret=inflater.inflate(R.layout.event_item, parent, false);
			TextView tvEventName=(TextView)ret.findViewById(R.id.tvEventName);
			TextView tvEventDay=(TextView)ret.findViewById(R.id.tvEventDay);
			TextView tvEventMonth=(TextView)ret.findViewById(R.id.tvEventMonth);
			TextView tvEventYear=(TextView)ret.findViewById(R.id.tvEventYear);
			ImageView ivArrow=(ImageView)ret.findViewById(R.id.ivArrow);
			tvEventName.setText(item.nom_event);
			tvEventDay.setText(item.begin_day_str);
			tvEventMonth.setText(MOIS[item.begin_month]);
			tvEventYear.setText(item.begin_year_str);
			ivArrow.setColorFilter(App.template.txt_main, PorterDuff.Mode.MULTIPLY);
			Design.txt_main_TV(tvEventName, 10, true, false);
			Design.btn_not_selected_TV(tvEventDay, 0, true, false);
			Design.btn_not_selected_TV(tvEventMonth, 0, true, false);
			Design.btn_not_selected_TV(tvEventYear, 0, true, false);

			View rlEventItem=ret.findViewById(R.id.rlEventItem);
			View vDateOut=ret.findViewById(R.id.vDateOut);
			View vDateIn=ret.findViewById(R.id.vDateIn);
			Design.color(rlEventItem, 10, true);
			// The outer date box uses radius 8 and the inner box radius 6.
			Design.btn_selected(vDateOut, 8, true);
			Design.btn_not_selected(vDateIn, 6, true);
			views[position]=ret;
		}

		return ret;
	}
}
