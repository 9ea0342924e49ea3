/*
 * Lists either the future or the past events and passes a tapped row to the host activity's
 * clickEvent. The futurs flag decides which list is shown. It is saved in the state so that, after
 * recreation, onCreate can pick App.event_futurs or App.event_passes again, while onAttach sets
 * the parent again. An empty list gets a message in android.R.id.empty instead of an adapter.
 */
package com.zenvanix.r167;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TabEvents_ListFragment extends ListFragment {

	private static final String KEY_FUTURS = "TabEvents_ListFragment:futurs";

	private ArrayList<Item_Event> list;
	private TabEvents_FragmentActivity parent;
	private boolean futurs;

	private View view = null;

	public TabEvents_ListFragment(TabEvents_FragmentActivity _parent, boolean _futurs, ArrayList<Item_Event> _list) {
		super();
		list = _list;
		parent = _parent;
		futurs = _futurs;
	}

	/**
	 * Used by the system when it recreates the fragment. onAttach gives it the activity, and
	 * onCreate takes futurs back from the saved state.
	 */
	public TabEvents_ListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TabEvents_FragmentActivity, or this cast throws ClassCastException.
		parent = (TabEvents_FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a restored fragment reassigns list; on first creation it keeps the list passed to
		// the constructor.
		if (savedInstanceState != null) {
			futurs = savedInstanceState.getBoolean(KEY_FUTURS);
			list = futurs ? App.event_futurs : App.event_passes;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_FUTURS, futurs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.events_list, null);
		if (list.size() > 0) {
			setListAdapter(new TabEvents_Adapter(getActivity(), list));
		} else {
			TextView tvNoEvent = (TextView) view.findViewById(android.R.id.empty);
			// The empty message depends on futurs: one text for upcoming events, another for the
			// archive.
			tvNoEvent.setText(getString(futurs ? R.string.RetrouvezProchainementEvenements
					: R.string.AucunEvenementArchive));
			Design.txt_bg(tvNoEvent);
		}
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the same list the adapter was built from.
		Item_Event item = list.get(position);
		parent.clickEvent(item);
	}
}
