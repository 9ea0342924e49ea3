/*
 * Robolectric tests of the splash and home screens against RestoServer. They check which tabs the
 * home activity builds from tabs_conf or, when that is empty, from the availability flags; the
 * dialog shown when the server cannot be reached; and the dailies flag when no daily list is
 * enabled. Tests that change App.init after Host.start build a fresh HomeTabActivity to read it.
 * Tests that stop the shared server start it again in finally, so later tests find it running.
 */
package com.zenvanix.r167;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.RestoServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Tab titles in order, read from the R.id.tv TextView of each tab indicator.
	 */
	static List<String> labels(HomeTabActivity home) {
		List<String> labels = new ArrayList<String>();
		TabWidget tabs = home.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv)).getText().toString());
		}
		return labels;
	}

	@Test
	public void splashLoadsAndOpensHomeWithTheConfiguredTabs() throws Exception {
		HomeTabActivity home = Host.start();
		assertTrue(Host.splash.isFinishing());
		// tabs_conf "1;8;2;9;10;4;3;6;5;7": empty titles fall back to the strings, 7 adds no tab
		assertEquals(Arrays.asList(App.midi ? "Ce midi" : "Ce soir", "Ce soir", "Les cartes", "Réserver",
				"Commander", "Formules", "Agenda", "Photos", "Infos"), labels(home));
		// The first tab opened is the dailies tab, because code 1 comes first in tabs_conf.
		assertTrue(home.getCurrentActivity() instanceof TabDailies);
		assertEquals("Le Bistrot 167", App.infos.Nom_Resto);

		// Starting also sends a C2DM registration with the sender taken from the config.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(App.init.droid_c2dm_sender, register.getStringExtra("sender"));
	}

	@Test
	public void unreachableServerShowsTheDialogThatClosesTheApp() throws Exception {
		// The server is stopped so that the splash's config request fails, and it is restarted in
		// finally for the other tests.
		RestoServer.stop();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AlertDialog dialog = Host.until(() -> ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Connexion impossible", shadowOf(dialog).getTitle().toString());
			// The splash stays open until the dialog's neutral button is pressed.
			assertFalse(splash.isFinishing());
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			assertTrue(Host.until(() -> splash.isFinishing()));
		} finally {
			RestoServer.start();
		}
	}

	@Test
	public void tabsFollowTabsConfElseTheFlagsInFixedOrder() throws Exception {
		HomeTabActivity home = Host.start();
		// Codes 7 and 99 add no tab, so only 5 and 2 are listed, in that order.
		App.init.tabs_conf = "5;2;7;99";
		assertEquals(Arrays.asList("Infos", "Les cartes"),
				labels(Robolectric.buildActivity(HomeTabActivity.class).setup().get()));

		// With an empty tabs_conf only the flags count: with menu, events and map set, the tabs
		// come in a fixed order.
		App.init.tabs_conf = "";
		App.init.dailies_available = App.init.tonight_available = App.init.resa_available = false;
		App.init.order_available = App.init.formule_available = App.init.gallery_available = false;
		App.init.map_available = App.init.events_available = App.init.menu_available = true;
		assertEquals(Arrays.asList("Les cartes", "Agenda", "Infos"),
				labels(Robolectric.buildActivity(HomeTabActivity.class).setup().get()));
	}

	@Test
	public void dailiesFlagIsTurnedOffWhenNoDailyListIsEnabled() throws Exception {
		// Copies the data into a temporary directory, with the is_platdujour, is_suggestions and
		// is_formule attributes of data.xml set to 0.
		File dir = Files.createTempDirectory("data").toFile();
		File data = new File("stubs/server/data");
		Files.copy(new File(data, "conf.xml").toPath(), new File(dir, "conf.xml").toPath());
		Files.write(new File(dir, "data.xml").toPath(), new String(Files.readAllBytes(new File(data, "data.xml").toPath()), "UTF-8")
				.replace("is_platdujour=\"1\" is_suggestions=\"1\" is_formule=\"1\"",
						"is_platdujour=\"0\" is_suggestions=\"0\" is_formule=\"0\"").getBytes("UTF-8"));
		// Stopped first, since start does nothing while a server runs, then started on the same
		// port with the edited data.
		RestoServer.stop();
		RestoServer.start(RestoServer.PORT, dir);
		try {
			Host.start();
			assertFalse(App.init.dailies_available);
			App.init.tabs_conf = "";
			HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
			// Eight tabs remain once the dailies tab is gone, and the first is TabTonight.
			assertEquals(8, labels(home).size());
			assertTrue(home.getCurrentActivity() instanceof TabTonight);
		} finally {
			// Back to the default data for the later tests.
			RestoServer.stop();
			RestoServer.start();
		}
	}
}
