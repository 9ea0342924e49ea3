/*
 * Runs a callback once after the view's next global layout pass, then detaches the listener.
 */
package com.welremex.helper;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewHelper {

	public static interface OnLayoutListener {
		public void onLayoutDone();
	}  

	public static void addOnGlobalLayoutListener(final View view, final OnLayoutListener onLayoutListener) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean firstLayout = true;

					@Override
					public void onGlobalLayout() {
						// The flag guards against a second call to onLayoutDone before the removal
						// below takes effect.
						if (firstLayout) {
							firstLayout = false;
							if (onLayoutListener != null) {
								onLayoutListener.onLayoutDone();
							}
						}
						// Removing itself on the first pass means later layouts no longer reach
						// this listener; a null callback still gets removed.
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}
	
}
