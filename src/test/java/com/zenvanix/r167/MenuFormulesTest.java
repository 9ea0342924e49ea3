/*
 * Drives the menu and formule screens through their views and asserts on the text they show. Each
 * test either starts the full app through Host or calls bare() to reset App's static data and then
 * fills that data by hand. The helpers click list or grid rows by index, press back links by view
 * id and render adapter rows to strings with Start.texts. Every helper idles the main looper after
 * its action, so the next assertion sees the finished result. Some tests call parsing and adapter
 * code directly, with no activity.
 */
package com.zenvanix.r167;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

/** Menu (tab 2) and formules (tab 5) on the server stand-in; their rules. */
@RunWith(RobolectricTestRunner.class)
public class MenuFormulesTest {

	@Test
	public void menuEnConsultation() throws Exception {
		// Tab 2 hosts the menu, whose first list offers the order modes; row 0 (Consulter) sets
		// App.orderMode to 0.
		Activity menu = Host.tab(Host.start(), 2);
		pick(menu, 0);
		assertEquals(0, App.orderMode);
		// Expected strings follow Start.texts as these tests use it: each text is followed by " |
		// ", so a one-label row reads "Name | ".
		assertEquals(Arrays.asList("La Carte | ", "Les Vins | "), rows(list(menu)));
		pick(menu, 0);
		assertEquals(Arrays.asList("Entrées | ", "Plats | ", "Desserts | "), rows(list(menu)));
		pick(menu, 1);
		// After a type is picked, the categories show in the gvCats grid instead of the list.
		AdapterView<?> grid = menu.findViewById(R.id.gvCats);
		assertEquals(Arrays.asList("Viandes | ", "Poissons | "), rows(grid));
		click(grid, 0);
		// The dish page is one string: the Retour link, then each sub-heading and each dish with
		// its name, description and price. Empty texts still get their separator, which gives " |
		// | ".
		assertEquals("Retour | Viandes | Grillades | Entrecôte grillée | Frites maison, sauce béarnaise | 19,50 € | "
				+ "Magret de canard | Miel et épices | 21 € | Mijotés | Bœuf bourguignon | Pommes vapeur | 17,50 € | Plat du marché | "
				+ "Selon l'arrivage, demandez à votre serveur |  | ", Start.texts(menu.findViewById(R.id.llMenuMain)));
		// The back links are walked in the reverse order of the descent, and back() first asserts
		// that each one is shown.
		back(menu, R.id.tvRetourPlats);
		back(menu, R.id.tvRetourCats);
		back(menu, R.id.tvRetourTypeCats);
		pick(menu, 1);
		String vins = Start.texts(menu.findViewById(R.id.llMenuMain));
		// Les Vins opens straight on its dish page, with no type or category level in between.
		assertTrue(vins, vins.startsWith("Retour | Les Vins | Vins rouges | Côtes du Rhône | "));
		assertTrue(vins, vins.endsWith("Kir vin blanc |  | 4 € | L'abus d'alcool est dangereux pour la santé | "));
		ViewGroup plats = menu.findViewById(R.id.llPlats);
		View cdr = plats.getChildAt(1);
		// A dish with price details shows "Détails" instead of a price. Clicking it opens a dialog
		// that lists each size with its price as float text (4.5, 14.0).
		assertEquals("Détails", ((TextView) cdr.findViewById(R.id.tvPrix)).getText().toString());
		cdr.findViewById(R.id.tvPrix).performClick();
		ShadowAlertDialog d = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Côtes du Rhône", d.getTitle().toString());
		assertEquals("Verre :\t 4.5\nPichet 50 cl :\t 14.0\nBouteille :\t 22.0", d.getMessage().toString());
		back(menu, R.id.tvRetourPlats);
		// Two rows again, so going back from the wine page returns straight to the carte list.
		// tvRetour then returns to the four order modes.
		assertEquals(2, rows(list(menu)).size());
		back(menu, R.id.tvRetour);
		assertEquals(4, rows(list(menu)).size());
	}

	@Test
	public void menuRecreeSurLesPlats() throws Exception {
		Host.start();
		// The activity is built outside the tab host so the test controls its lifecycle and can
		// recreate it.
		ActivityController<TabMenuFragmentActivity> c = Robolectric.buildActivity(TabMenuFragmentActivity.class).setup();
		pick(c.get(), 0);
		pick(c.get(), 0);
		pick(c.get(), 1);
		click(c.get().findViewById(R.id.gvCats), 0);
		String plats = Start.texts(c.get().findViewById(R.id.llMenuMain));
		// recreate() destroys and rebuilds the activity. The same text afterwards, plus back links
		// that still lead down to the mode list, show that the navigation depth survives.
		c.recreate();
		Activity menu = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(plats, Start.texts(menu.findViewById(R.id.llMenuMain)));
		back(menu, R.id.tvRetourPlats);
		assertEquals(Arrays.asList("Viandes | ", "Poissons | "), rows(menu.findViewById(R.id.gvCats)));
		back(menu, R.id.tvRetourCats);
		assertEquals(Arrays.asList("Entrées | ", "Plats | ", "Desserts | "), rows(list(menu)));
		back(menu, R.id.tvRetourTypeCats);
		back(menu, R.id.tvRetour);
		assertEquals(4, rows(list(menu)).size());
	}

	@Test
	public void choixDuMode() throws Exception {
		Activity menu = Host.tab(Host.start(), 2);
		AdapterView<?> modes = list(menu);
		assertEquals(Arrays.asList("Consulter | ", "Sur place | ", "À emporter | ", "Livraison | "), rows(modes));
		int[] icons = {R.drawable.order_consult, R.drawable.order_preorder, R.drawable.order_takeaway, R.drawable.order_delivery};
		for (int i = 0; i < 4; i++) {
			ImageView iv = modes.getAdapter().getView(i, null, modes).findViewById(R.id.ivCarte);
			// getCreatedFromResId ties each row's image to the drawable resource it was loaded
			// from, in mode order.
			assertEquals(icons[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
		// Row 3 (Livraison) sets orderMode to 3 and still leads to the same carte list.
		pick(menu, 3);
		assertEquals(3, App.orderMode);
		assertEquals(Arrays.asList("La Carte | ", "Les Vins | "), rows(list(menu)));
	}

	@Test
	public void formules() throws Exception {
		Activity tab = Host.tab(Host.start(), 5);
		ViewPager pager = tab.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(tab.findViewById(R.id.indicator).isShown());
		View first = pager.getChildAt(0);
		assertEquals(" | Menu découverte | + | 32 € | Entrée\nPlat\nDessert\nCafé |  | ", Start.texts(first));
		// On the first page the cross view is GONE; only the second page's cross is animated
		// below.
		assertEquals(View.GONE, first.findViewById(R.id.vPlusCross).getVisibility());
		pager.setCurrentItem(1);
		View page = pager.getChildAt(1);
		assertEquals(" | Formule midi | + | 19,90 € | Entrée + Plat\nou Plat + Dessert |  | ", Start.texts(page));
		// Waits until the background image's drawable is set before any margin is read.
		Host.until(() -> ((ImageView) page.findViewById(R.id.ivBackground)).getDrawable());
		View moving = page.findViewById(R.id.vMovingContent), cross = page.findViewById(R.id.vPlusCross);
		// In the closed state the moving content sits at a positive top margin. One click on the
		// main content opens it to margin 0 and turns the cross to 45 degrees, and a second click
		// restores both.
		int closed = margin(moving);
		assertTrue(closed > 0);
		page.findViewById(R.id.vMainContent).performClick();
		// idleFor moves the looper's clock one second ahead, so the open animation runs to its
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, margin(moving));
		assertEquals(45, angle(cross));
		page.findViewById(R.id.vMainContent).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(closed, margin(moving));
		assertEquals(0, angle(cross));
	}

	@Test
	public void formulesPrixEtListeVide() {
		bare();
		// A hand-built list with a single formule; its page shows the name, content and price
		// exactly as given.
		Item_Formule f = new Item_Formule();
		f.nom = "F";
		f.content = "C";
		f.prix = "25 €";
		f.image = "";
		App.formule = new ArrayList<Item_Formule>(Arrays.asList(f));
		Activity a = Robolectric.buildActivity(TabFormule.class).setup().get();
		assertEquals(" | F | + | 25 € | C |  | ", Start.texts(((ViewPager) a.findViewById(R.id.pager)).getChildAt(0)));
		// After the list is cleared, a new activity shows tvFormulesEmpty's message instead of
		// pages.
		App.formule.clear();
		a = Robolectric.buildActivity(TabFormule.class).setup().get();
		assertEquals("Aucune formule pour le moment | ", Start.texts(a.findViewById(R.id.tvFormulesEmpty)));
	}

	@Test
	public void prixEtDetails() throws Exception {
		// "12,50 €" gives 12.5 (the comma is read as a decimal point), "1 200" gives 1200 (the
		// space is dropped) and "offert", which has no digits, gives 0.
		assertEquals(12.5f, Item_Plat.getPrix("12,50 €"), 0);
		assertEquals(1200f, Item_Plat.getPrix("1 200"), 0);
		assertEquals(0f, Item_Plat.getPrix("offert"), 0);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// Three Plat elements under top_cat_id 7 pass through XmlHandlerGetdata, which fills
		// App.plat under that id. A detail of name|price pairs such as "Petit|5|Grand|8,50|Seul"
		// yields two entries, and the unpaired "Seul" is dropped. An empty detail yields an empty
		// list. With a plain price of "9", the list stays null even though a detail string is
		// given.
		spf.newSAXParser().parse(new InputSource(new StringReader("<Data>" + plat(1, "°", "Petit|5|Grand|8,50|Seul")
				+ plat(2, "°", "") + plat(3, "9", "Petit|5") + "</Data>")), new XmlHandlerGetdata());
		List<Item_Plat> p = App.plat.get(7);
		assertEquals(2, p.get(0).price_detail_array.size());
		assertEquals("Grand", p.get(0).price_detail_array.get(1).nom);
		assertEquals(8.5f, p.get(0).price_detail_array.get(1).prix, 0);
		assertEquals(0, p.get(1).price_detail_array.size());
		assertNull(p.get(2).price_detail_array);
	}

	@Test
	public void niveauxAUneEntreeSautes() {
		bare();
		// With ordering off and exactly one entry at each level, the menu opens straight on the
		// dish page and hides the plats back link.
		App.init.order_available = false;
		Item_Carte c = new Item_Carte();
		c.id = 5;
		App.carte = new ArrayList<Item_Carte>(Arrays.asList(c));
		Item_TypeCat t = new Item_TypeCat();
		t.id = 50;
		App.typeCat = new SparseArray<ArrayList<Item_TypeCat>>();
		App.typeCat.put(5, new ArrayList<Item_TypeCat>(Arrays.asList(t)));
		Item_Cat k = new Item_Cat();
		k.id = 500;
		App.cat = new SparseArray<ArrayList<Item_Cat>>();
		App.cat.put(50, new ArrayList<Item_Cat>(Arrays.asList(k)));
		Item_Plat p = new Item_Plat();
		p.nom_plat = "Kir";
		p.desc_plat = "";
		p.prix_plat = "4";
		App.plat = new SparseArray<ArrayList<Item_Plat>>();
		App.plat.put(500, new ArrayList<Item_Plat>(Arrays.asList(p)));
		TabMenuFragmentActivity menu = Robolectric.buildActivity(TabMenuFragmentActivity.class).setup().get();
		assertEquals("Retour | La carte | Kir |  | 4 € | ", Start.texts(menu.findViewById(R.id.llMenuMain)));
		assertFalse(menu.findViewById(R.id.tvRetourPlats).isShown());
		// Carte id 6 has no entries, so launchCarte shows the "Catégorie vide" toast instead of a
		// screen.
		menu.launchCarte(6, "X", null, true);
		assertEquals("Catégorie vide", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modesSelonInfos() {
		bare();
		// Consulter is always offered, and the other modes follow App.infos. Takeaway plus
		// delivery gives ids 0, 2 and 3; preorder alone gives 0 and 1. Each item id keeps its
		// mode's number whatever the row position.
		App.infos.takeaway = true;
		App.infos.delivery = true;
		TabMenu_Order_Adapater a = new TabMenu_Order_Adapater(RuntimeEnvironment.getApplication());
		assertEquals(3, a.getCount());
		assertEquals(Arrays.asList(0L, 2L, 3L), Arrays.asList(a.getItemId(0), a.getItemId(1), a.getItemId(2)));
		assertEquals("À emporter | ", Start.texts(a.getView(1, null, null)));
		App.infos.takeaway = App.infos.delivery = false;
		App.infos.preorder = true;
		a = new TabMenu_Order_Adapater(RuntimeEnvironment.getApplication());
		assertEquals(2, a.getCount());
		assertEquals(1L, a.getItemId(1));
	}

	/**
	 * Resets the static App state that hand-built tests depend on: a fresh Init, template and
	 * infos, currency "€" and orderMode 0.
	 */
	private static void bare() {
		App.init = new Init();
		App.template = new Item_Template();
		App.infos = new Item_Infos();
		App.infos.currency = "€";
		App.orderMode = 0;
	}

	private static String plat(int id, String prix, String detail) {
		return "<Plat id='" + id + "' position_plat='" + id + "' nom_plat='P' prix_plat='" + prix
				+ "' desc_plat='' top_cat_id='7' price_detail='" + detail + "' order_mode='1'/>";
	}

	/**
	 * Reads the angle a rotation animation ends at. The animation is initialized on a 1x1 size,
	 * started at 0 and sampled at 10000 ms, long after its end. atan2(skewY, scaleX) of the
	 * resulting matrix gives the angle; at 45 degrees the sine and cosine are equal, so it reads
	 * 45.
	 */
	private static long angle(View v) {
		Transformation t = new Transformation();
		Animation a = v.getAnimation();
		a.initialize(1, 1, 1, 1);
		a.setStartTime(0);
		a.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])));
	}

	private static int margin(View v) {
		// The layout params must be MarginLayoutParams, or the cast fails.
		return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin;
	}

	private static AdapterView<?> list(Activity a) {
		return a.findViewById(android.R.id.list);
	}

	private static List<String> rows(AdapterView<?> lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(Start.texts(lv.getAdapter().getView(i, null, lv)));
		return l;
	}

	private static void click(AdapterView<?> lv, int i) {
		// Passes the adapter's item id, as a real tap would, then idles the looper so the click's
		// effects are applied.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Activity a, int i) {
		click(list(a), i);
	}

	private static void back(Activity a, int id) {
		// Asserting isShown first makes the test fail if the link is hidden at this depth.
		assertTrue(a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
