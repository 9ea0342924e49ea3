/*
 * Starts the app through Host.start, prints the texts of each tab label and of the first tab's
 * window, and renders the home window into a 480 by 800 PNG. texts() flattens a view tree into its
 * visible texts, and the other tests match screen contents against its result.
 */
package com.zenvanix.r167;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=Start): the app on the Robolectric host, from the splash to
 * the home screen; prints the tabs and the first tab's texts, and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		HomeTabActivity home = Host.start();
		TabWidget tabs = home.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab: " + texts(tabs.getChildTabViewAt(i)));
		}
		System.out.println("first tab: " + texts(home.getCurrentActivity().getWindow().getDecorView()));
		View root = home.getWindow().getDecorView();
		// The window is measured and laid out at the bitmap's size first; without a layout the
		// decor view has no size to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/home.png");
	}

	static String texts(View v) {
		// A TextView gives its text even when hidden, because only groups are skipped when they
		// are not VISIBLE, and other views give nothing. For example, a visible layout holding
		// TextViews A and B gives "A | B | ".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " | ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
