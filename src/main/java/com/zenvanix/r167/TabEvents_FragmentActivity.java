package com.zenvanix.r167;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows either the future or the past events. The list fills llEventsMain, and tapping an event
 * replaces it with the detail fragment.
 */
public class TabEvents_FragmentActivity extends FragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_main);

		// The launching intent must carry extras. Without any, getExtras() returns null.
		boolean futurs = getIntent().getExtras().getBoolean("futurs");
		ArrayList<Item_Event> list = futurs ? App.event_futurs : App.event_passes;
		// The list is not put on the back stack, so Back from the list leaves the activity instead
		// of showing an empty container. After recreation the system restores the fragments.
		if (savedInstanceState == null)
			addFragment(new TabEvents_ListFragment(this, futurs, list), false, 0);
	}

	public void clickEvent(Item_Event item) {
		addFragment(TabEvents_Details_Fragment.newInstance(item.id), true, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	}

	public void clickRetour(View view) {
		// This pops the detail and returns to the list. With an empty back stack it does nothing.
		getSupportFragmentManager().popBackStack();
	}

	private void addFragment(Fragment fragment, boolean addToBackStack, int transition) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.llEventsMain, fragment);
		ft.setTransition(transition);
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
	}
}
