/*
 * Shows the formulas in App.formule as swipeable pages with a circle indicator, one page per
 * formula. When there are none, it shows a styled empty message instead. The gradient background
 * is applied only when the noonight resource boolean is false.
 */
package com.zenvanix.r167;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class TabFormule extends FragmentActivity {

	private TabFormule_FragmentAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In the empty case the pager is never built, so mAdapter, mPager and mIndicator stay
		// null.
		if (App.formule.size() == 0) {
			setContentView(R.layout.formules_empty);
			TextView tvFormulesEmpty = (TextView) findViewById(R.id.tvFormulesEmpty);
			Design.txt_bg(tvFormulesEmpty);
		} else {
			setContentView(R.layout.formules_main);

			if (!getResources().getBoolean(R.bool.noonight))
				findViewById(R.id.vMain).setBackgroundDrawable(
						new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { App.template.carte_main_top,
								App.template.carte_main_bottom }));

			// Pages come from TabFormule_FragmentAdapter, which creates one TabFormule_Fragment
			// per position.
			mAdapter = new TabFormule_FragmentAdapter(getSupportFragmentManager());

			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mAdapter);

			mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mIndicator.setViewPager(mPager);

		}
	}
}
