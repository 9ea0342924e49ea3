/*
 * Shows the order-mode list under a header, reusing the menu_cartes layout. A tap stores the
 * chosen mode number in App.orderMode and asks the host activity to open the menu. The fragment
 * keeps no state of its own, because the list is rebuilt from App.infos each time the view is
 * created.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class TabMenu_Order_ListFragment extends ListFragment {

	private TabMenuFragmentActivity fragmentActivity;

	@Override
	   public void onSaveInstanceState(Bundle savedInstanceState) {
	      Log.i("noo","TabMenu_Order_ListFragment onSaveInstanceState");
	    
	      
	      // Nothing extra is saved; the adapter reads App.infos again whenever the view is
	      // rebuilt.
	      super.onSaveInstanceState(savedInstanceState);
	   }
	
	public TabMenu_Order_ListFragment(TabMenuFragmentActivity _fragmentActivity){
		this.fragmentActivity = _fragmentActivity;
		
	}

	/**
	 * Used by the system when it recreates the fragment; onAttach gives it the activity.
	 */
	public TabMenu_Order_ListFragment(){
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is re-set on every attach, so the constructor-less path still reaches
		// launchMenu.
		this.fragmentActivity = (TabMenuFragmentActivity) activity;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
	    View view = inflater.inflate(R.layout.menu_cartes, null);


		View rlEnTeteLaCarte = view.findViewById(R.id.rlEnTeteLaCarte);
		TextView tvEnTeteLesCartes = (TextView) view.findViewById(R.id.tvEnTeteLesCartes);

		// The header is styled with Design helpers instead of the gradients the carte list builds,
		// and its title is set to LaCarte.
		Design.btn_not_selected(rlEnTeteLaCarte, 0, false);
		Design.color_TV(tvEnTeteLesCartes, 6, false, true);
		
		tvEnTeteLesCartes.setText(R.string.LaCarte);
	
		setListAdapter(new TabMenu_Order_Adapater(container.getContext()));
		
	
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the mode number from the adapter's ids, not the position; they differ once a mode
		// is hidden. The dishes screen reads App.orderMode != 0 to decide whether to offer
		// ordering.
		App.orderMode = (int)id;
		this.fragmentActivity.launchMenu(true);


		
	}


	
}
