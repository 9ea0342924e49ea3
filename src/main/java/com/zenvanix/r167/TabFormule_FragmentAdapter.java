/*
 * Feeds the formula pager one TabFormule_Fragment per entry of App.formule, built from its
 * position; getCount reads the list size on each call.
 */
package com.zenvanix.r167;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabFormule_FragmentAdapter extends FragmentPagerAdapter {

	public TabFormule_FragmentAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		return TabFormule_Fragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return App.formule.size();
	}
}
