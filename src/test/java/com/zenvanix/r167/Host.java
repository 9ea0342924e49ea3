/*
 * Brings the app up as a launch would: it starts RestoServer, gives the Robolectric device an
 * ANDROID_ID when it has none, builds SplashActivity, waits for the intent that activity starts
 * and builds HomeTabActivity from it. until is the polling loop the other tests reuse, and tab
 * switches tabs on the home screen.
 */
package com.zenvanix.r167;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.RestoServer;

/** Test helper: starts the app the way Android does, on the server stand-in. */
public class Host {
	/** The splash of the last start. */
	public static SplashActivity splash;

	/** Launches SplashActivity and follows its intent to the HomeTabActivity it opens. */
	public static HomeTabActivity start() throws Exception {
		RestoServer.start();
		// a device has an id, Robolectric's has none
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "robolectric");
		}
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts its next activity asynchronously, so this waits up to 20 s for a
		// non-null intent.
		Intent next = until(() -> shadowOf(splash).getNextStartedActivity());
		return Robolectric.buildActivity(HomeTabActivity.class, next).setup().get();
	}

	public interface Check<T> {
		T get() throws Exception;
	}

	/** Idles the main looper until check gives a non-null (or true) value; 20 s at most. */
	public static <T> T until(Check<T> check) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				T t = check.get();
				// Boolean.FALSE counts as not yet, so a Check<Boolean> works as a wait condition.
				if (t != null && !Boolean.FALSE.equals(t)) {
					return t;
				}
				// The pause between passes gives background threads time to post their results to
				// the looper.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// fail throws, so the return below is only there for the compiler.
		fail("timed out");
		return null;
	}

	/** The activity of the home screen's current tab. */
	public static Activity tab(HomeTabActivity home, int index) {
		// Idling lets the new tab's activity come up before it is returned.
		home.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return home.getCurrentActivity();
	}
}
