/*
 * Robolectric tests for the gallery tab (index 7), its image viewer, the map and infos tab (index
 * 8) and the establishment chooser, run against the local RestoServer. They also run direct parses
 * through XmlHandlerGallery and XmlHandlerGetdata. The helpers click rows and read texts so each
 * test states only the expected strings, and open also checks the index extra that links a gallery
 * row to the viewer activity.
 */
package com.zenvanix.r167;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import server.RestoServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryMapTest {

	@Test
	public void galleryListAndVideos() throws Exception {
		Activity tab = Host.tab(Host.start(), 7);
		ViewGroup list = tab.findViewById(R.id.llGalleryList);
		// Thumbnails load asynchronously; the middle gallery has none, so only the first and third
		// gain a drawable.
		assertEquals("Soirée beaujolais | La terrasse | La salle | ", names(list, R.id.tvGalleryName));
		Host.until(() -> thumb(list, 0).getDrawable() != null && thumb(list, 2).getDrawable() != null);
		assertNull(thumb(list, 1).getDrawable());
		ViewAnimator content = tab.findViewById(R.id.vaContent);
		// The videos button flips the animator to child 1 and the photos button back to 0, and a
		// video row opens its watch URL through IntentHelper.openYoutubeVideo.
		tab.findViewById(R.id.tvVideos).performClick();
		assertEquals(1, content.getDisplayedChild());
		ViewGroup videos = tab.findViewById(R.id.vgVideoList);
		assertEquals("Visite du bistrot | La recette du bœuf bourguignon | ", names(videos, R.id.tvTitle));
		videos.getChildAt(1).performClick();
		Intent video = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=Bistrot167b", video.getDataString());
		tab.findViewById(R.id.tvPhotos).performClick();
		assertEquals(0, content.getDisplayedChild());

		// With no galleries and no videos the tab hides the list and the top bar and shows the
		// no-content text.
		App.gallery.clear();
		App.videos.clear();
		Activity none = Robolectric.buildActivity(TabGallery.class).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoContent).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.svGalleryList).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.vTopbar).getVisibility());
	}

	@Test
	public void galleryViewer() throws Exception {
		Activity tab = Host.tab(Host.start(), 7);
		ViewGroup list = tab.findViewById(R.id.llGalleryList);
		Activity viewer = open(tab, list, 0);
		Gallery strip = Host.until(() -> viewer.findViewById(R.id.gallery));
		// Opening a gallery fills its files list, which the strip adapter then counts.
		assertEquals(Arrays.asList("b1.png", "b2.png"), App.gallery.get(0).files);
		assertEquals(2, strip.getAdapter().getCount());
		ImageSwitcher switcher = viewer.findViewById(R.id.switcher);
		Host.until(() -> ((ImageView) switcher.getCurrentView()).getDrawable());

		// An empty gallery finishes the viewer with a toast instead of showing an empty strip.
		Activity empty = open(tab, list, 1);
		Host.until(() -> empty.isFinishing());
		assertEquals("Galerie vide", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the first gallery still opens because its files were loaded
		// into App.gallery earlier, while the third fails, shows a toast and keeps files null. The
		// finally block restarts the server for later tests.
		RestoServer.stop();
		try {
			assertNotNull(open(tab, list, 0).findViewById(R.id.gallery));
			Activity failed = open(tab, list, 2);
			Host.until(() -> failed.isFinishing());
			assertEquals("Erreur de connection", ShadowToast.getTextOfLatestToast());
			assertNull(App.gallery.get(2).files);
		} finally {
			RestoServer.start();
		}
	}

	@Test
	public void mapAndInfos() throws Exception {
		HomeTabActivity home = Host.start();
		TabMap map = (TabMap) Host.tab(home, 8);
		assertEquals("Cuisine | Française, produits de saison | Horaires | Du mardi au samedi\n12h - 14h30 et 19h - 22h30 | Paiement | CB, espèces, tickets restaurant | ",
				Start.texts(map.findViewById(R.id.llContentInfos)));
		Host.until(() -> ((ImageView) map.findViewById(R.id.ivAppIcon)).getDrawable());

		ViewAnimator content = map.findViewById(R.id.vaContent);
		// vaBoutonMapInfo switches to the map child, which is centred on the restaurant's
		// coordinates in microdegrees at zoom 16.
		map.findViewById(R.id.vaBoutonMapInfo).performClick();
		assertEquals(1, content.getDisplayedChild());
		assertEquals("12 rue des Lilas 75011 Paris", text(map, R.id.tvAdresse));
		MapController controller = map.mMapView.getController();
		assertEquals((int) (48.8589f * 1E6), controller.getCenter().getLatitudeE6());
		assertEquals((int) (2.3795f * 1E6), controller.getCenter().getLongitudeE6());
		assertEquals(16, controller.getZoom());
		// Overlay 0 is the restaurant pin and overlay 1 is the user's location.
		ItemizedOverlay<?> pin = (ItemizedOverlay<?>) map.mMapView.getOverlays().get(0);
		assertEquals((int) (48.8589f * 1E6), pin.getItem(0).getPoint().getLatitudeE6());
		assertTrue(((MyLocationOverlay) map.mMapView.getOverlays().get(1)).isMyLocationEnabled());
		// Back returns from the map child to the infos child without finishing either the tab or
		// the home activity.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, content.getDisplayedChild());
		assertFalse(map.isFinishing() || home.isFinishing());

		map.findViewById(R.id.tvVoirItineraire).performClick();
		assertEquals("http://maps.google.com/maps?daddr=48.8589,2.3795", shadowOf(map).getNextStartedActivity().getDataString());

		// The contact dialog lists only channels that have a value. With a second phone and no
		// mail only the phone item remains, and choosing it opens a second list to pick the
		// number.
		assertEquals("[Téléphone, Mail]", Arrays.toString(contact(map).getItems()));
		contact(map).clickOnItem(0);
		assertEquals("tel:0143000167", shadowOf(map).getNextStartedActivity().getDataString());
		contact(map).clickOnItem(1);
		Intent mail = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail URI puts the restaurant name before the address in angle brackets.
		assertEquals("mailto:Le Bistrot 167<contact@bistrot167.example>", mail.getDataString());
		App.infos.Tel_Resto2 = "0143000168";
		App.infos.Mail_Resto = "";
		ShadowAlertDialog phone = contact(map);
		assertEquals("[Téléphone]", Arrays.toString(phone.getItems()));
		phone.clickOnItem(0);
		ShadowAlertDialog numbers = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("[0143000167, 0143000168]", Arrays.toString(numbers.getItems()));
		numbers.clickOnItem(1);
		assertEquals("tel:0143000168", shadowOf(map).getNextStartedActivity().getDataString());

		map.findViewById(R.id.tvPartager).performClick();
		Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Le Bistrot 167"));
		// The share text is checked only for the name and its ending, the package id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zenvanix.r167"));
	}

	@Test
	public void establishmentChooser() throws Exception {
		HomeTabActivity home = Host.start();
		// multi_available makes the tab open a chooser before filling any infos.
		App.init.multi_available = true;
		// cached thumbnails: 1 pixel wide for the main establishment, 2 for Montmartre
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(App.cacheDir, "MapIcon167"));
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(App.cacheDir, "MapIcon167_2"));
		TabMap map = (TabMap) Host.tab(home, 8);
		ShadowAlertDialog chooser = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("[Le Bistrot 167 - Bastille, Le Bistrot 167 - Montmartre]", Arrays.toString(chooser.getItems()));
		assertEquals(0, ((ViewGroup) map.findViewById(R.id.llContentInfos)).getChildCount());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(48.8746);
		here.setLongitude(2.3587);
		// A last known location is set before choosing, so the map frames both the user and the
		// establishment.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		chooser.clickOnItem(1);
		assertEquals("Horaires | Du lundi au vendredi, 12h - 15h | ", Start.texts(map.findViewById(R.id.llContentInfos)));
		assertEquals("3 rue des Abbesses 75018 Paris", text(map, R.id.tvAdresse));
		ImageView thumb = map.findViewById(R.id.ivMapIcon);
		// A width of 2 shows that the chosen establishment's cache file was used, not the main
		// one.
		assertEquals(2, Host.until(() -> (BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		MapController controller = map.mMapView.getController();
		// The centre latitude is the midpoint between establishment and user, and the longitude
		// span is 1.5 times their distance in microdegrees, leaving a margin on both sides.
		assertEquals((int) (1E6 * ((48.8846f + 48.8746) / 2.0)), controller.getCenter().getLatitudeE6());
		assertEquals((int) (1.5E6 * Math.abs(2.3387f - 2.3587)), controller.getLonSpanE6());
		map.findViewById(R.id.tvVoirItineraire).performClick();
		// The route and the phone now use the chosen establishment's data rather than the main
		// one.
		assertEquals("http://maps.google.com/maps?daddr=48.8846,2.3387", shadowOf(map).getNextStartedActivity().getDataString());
		contact(map).clickOnItem(0);
		assertEquals("tel:0142000167", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void galleryFileList() throws Exception {
		Item_Gallery g = new Item_Gallery();
		// Only elements named exactly File count, so file and Other are skipped, and size follows
		// the number kept.
		parse("<files><File name=\"b.png\"/><file name=\"x.png\"/><Other/><File name=\"a.png\"/></files>", new XmlHandlerGallery(g));
		assertEquals(Arrays.asList("b.png", "a.png"), g.files);
		assertEquals(2, g.size);
		try {
			parse("<files><File/></files>", new XmlHandlerGallery(g));
			fail();
		} catch (SAXException e) {
			assertEquals(new ArrayList<String>(), g.files);
			assertEquals(2, g.size);
		}
		parse("<files/>", new XmlHandlerGallery(g));
		assertEquals(0, g.size);
	}

	@Test
	public void getdataGalleries() throws Exception {
		// Event parsing compares dates with App.yesterday, so it is set before parsing.
		App.yesterday = Calendar.getInstance();
		parse("<Data><Event id=\"3\" nom_event=\"E\" day_event=\"0\" desc_event=\"\" date_event=\"2012-11-16\" date_end_event=\"2012-11-16\" time_deb=\"19:00\" time_fin=\"23:00\" image_name=\"\"/>"
				+ gallery(1, 0, "2012-03-10 12:00:00") + gallery(2, 3, "2012-11-16 23:00:00") + gallery(4, 3, "2012-11-16 23:00:01")
				+ gallery(5, 9, "2012-05-01 10:00:00") + "</Data>", new XmlHandlerGetdata());
		StringBuilder ids = new StringBuilder();
		for (Item_Gallery g : App.gallery) ids.append(g.id);
		// Galleries come out newest crea_date first, down to the second: 4 is one second after 2,
		// followed by 5 and 1. Gallery 5 points to an event that does not exist and is still
		// listed.
		assertEquals("4251", ids.toString());
		Calendar d = App.gallery.get(1).date;
		assertEquals(Arrays.asList(2012, Calendar.NOVEMBER, 16, 23, 0, 0), Arrays.asList(d.get(Calendar.YEAR), d.get(Calendar.MONTH),
				d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND)));
		// Event 3 has two galleries and ends up linked to 4, the newer one.
		assertEquals(4, App.events.get(3).gallery);
		try {
			// crea_date needs its time part; a date alone throws, and the gallery list is already
			// empty at that point, so it is reset when parsing starts.
			parse("<Data>" + gallery(6, 0, "2012-03-10") + "</Data>", new XmlHandlerGetdata());
			fail();
		} catch (StringIndexOutOfBoundsException e) {
			assertTrue(App.gallery.isEmpty());
		}
	}

	private static String gallery(int id, int event, String date) {
		// Fixture galleries differ only in id, event_id and crea_date.
		return "<Gallery id=\"" + id + "\" nom_galerie=\"G\" event_id=\"" + event + "\" description_galerie=\"\" file_galerie=\"g\" is_home_galerie=\"0\" preview_image=\"0\" crea_date=\"" + date + "\"/>";
	}

	private static void parse(String xml, DefaultHandler handler) throws Exception {
		Xml.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), Xml.Encoding.UTF_8, handler);
	}

	private static Activity open(Activity tab, ViewGroup list, int i) {
		// The row's rlContent is the clickable part, and the intent it starts must carry the row's
		// position as "index".
		list.getChildAt(i).findViewById(R.id.rlContent).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(i, intent.getIntExtra("index", -1));
		return Robolectric.buildActivity(TabGallery_ImageSwitcher.class, intent).setup().get();
	}

	private static ShadowAlertDialog contact(Activity map) {
		map.findViewById(R.id.tvContact).performClick();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
	}

	private static ImageView thumb(ViewGroup list, int i) {
		return list.getChildAt(i).findViewById(R.id.ivGalleryThumb);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String names(ViewGroup list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) sb.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(" | ");
		return sb.toString();
	}
}
