/*
 * Exercises ordering end to end against RestoServer. Its static orders list records what the app
 * sends, and tests can seed it with orders before a screen loads them. start() gives each test its
 * own ANDROID_ID, and stored() and seed() match orders on that device string, so each test only
 * looks at its own orders. Interaction goes through visible text: find walks the decor view for a
 * shown TextView with exactly that text, click and button press and then idle the main looper, and
 * answer waits out the send's progress dialog. The last test feeds XML straight to
 * XmlHandlerCommandes.
 */
package com.zenvanix.r167;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.RestoServer;

/** Orders: send, Mes commandes, cancel, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * The home activity of this test's start, used to switch tabs.
	 */
	private HomeTabActivity home;

	@Test
	public void sentOrderIsStoredAndComesBackInMesCommandes() throws Exception {
		Activity menu = start("dev-send");
		Activity order = Host.tab(home, 4);
		click(order, "Mes commandes");
		// Mes commandes loads asynchronously, and a fresh device starts with no orders.
		Host.until(() -> texts(order).contains("Vos commandes en cours (0)"));
		click(order, "Retour");
		Host.tab(home, 2);
		// Sur place is order mode 1, which comes back below as the stored order's type.
		pick(menu, "Sur place");
		pick(menu, "Les Vins");
		click(menu, "4 €");
		// Tapping the Kir's price opens the add dialog. Pressing its negative button adds the
		// dish, since the basket then reads 1.
		button(AlertDialog.BUTTON_NEGATIVE);
		Host.tab(home, 4);
		// The basket line is a TextView inside a row, so the click goes to its parent, which opens
		// the line's edit dialog for the note.
		click(order, "Mon panier (1)");
		((View) find(order.getWindow().getDecorView(), String.format("Kir vin blanc - %.2f €", 4f)).getParent()).performClick();
		((TextView) latest().findViewById(R.id.etNote)).setText("bien grillées");
		button(AlertDialog.BUTTON_NEGATIVE);
		click(order, "Commander");
		// answer() skips the ProgressDialog shown while sending and returns the result dialog.
		AlertDialog done = answer();
		RestoServer.Order sent = stored("dev-send");
		assertEquals(1, sent.type);
		assertEquals("bien grillées", sent.plats.get(0).note);
		// The result dialog ends with the code the server gave the stored order.
		assertTrue(shadowOf(done).getMessage().toString().endsWith("Code de commande : " + sent.code));
		button(AlertDialog.BUTTON_POSITIVE);
		// A second send of the same basket is refused with a toast instead of creating a new
		// order.
		click(order, "Commander");
		assertEquals("Votre commande a déjà été envoyée.", ShadowToast.getTextOfLatestToast());
		click(order, "Retour");
		click(order, "Mes commandes");
		// Consulter only appears once the list has loaded with at least one order.
		Host.until(() -> find(order.getWindow().getDecorView(), "Consulter"));
		assertTrue(texts(order).contains("Vos commandes en cours (1)"));
		assertTrue(texts(order).contains("Commande n°" + sent.code + "\nSur place | "));
		click(order, "Consulter");
		// The detail shows the quantity, the dish with its price formatted in the default locale,
		// and the note.
		assertTrue(texts(order).contains("1 | " + String.format("Kir vin blanc - %.2f € | bien grillées", 4f)));
	}

	@Test
	public void pendingTakeawayIsCancelledOnTheServer() throws Exception {
		start("dev-cancel");
		// Type 2 is takeaway and type 1 is preorder, and statut keeps its default, so both show as
		// pending.
		RestoServer.Order takeaway = seed("dev-cancel", 2), preorder = seed("dev-cancel", 1);
		Activity order = Host.tab(home, 4);
		click(order, "Mes commandes");
		Host.until(() -> find(order.getWindow().getDecorView(), "Consulter"));
		assertTrue(texts(order).contains("Commande n°" + takeaway.code + "\nÀ emporter - En attente | "));
		click(order, "Annuler");
		// Cancelling asks for confirmation first. The negative button confirms, and the server
		// then sets statut 4, which the list shows as Annulée under finished orders.
		assertEquals("Annuler la commande", shadowOf(latest()).getTitle());
		button(AlertDialog.BUTTON_NEGATIVE);
		Host.until(() -> texts(order).contains("Vos commandes terminées (1)"));
		assertEquals(4, takeaway.statut);
		assertEquals(0, preorder.statut);
		assertTrue(texts(order).contains("Commande n°" + takeaway.code + "\nÀ emporter - Annulée | "));
		assertTrue(texts(order).contains("Vos commandes en cours (1)"));
		// No Annuler remains even though the preorder is still pending, so the preorder never
		// offered one.
		assertNull(find(order.getWindow().getDecorView(), "Annuler"));
	}

	@Test
	public void recreatedTabKeepsMesCommandes() throws Exception {
		start("dev-recreate");
		RestoServer.Order takeaway = seed("dev-recreate", 2);
		// TabOrder is built outside the host so it can be recreated while the order detail is
		// open.
		ActivityController<TabOrder> c = Robolectric.buildActivity(TabOrder.class).setup();
		click(c.get(), "Mes commandes");
		Host.until(() -> find(c.get().getWindow().getDecorView(), "Consulter"));
		click(c.get(), "Consulter");
		c.recreate();
		Activity order = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation the container still holds one view, the detail, and the basket's
		// Commander is not shown.
		assertEquals(1, ((ViewGroup) order.findViewById(R.id.vMain)).getChildCount());
		assertNull(find(order.getWindow().getDecorView(), "Commander"));
		// Retour still leads back to the reloaded list, and cancelling works from there as before.
		click(order, "Retour");
		Host.until(() -> find(order.getWindow().getDecorView(), "Consulter"));
		click(order, "Annuler");
		button(AlertDialog.BUTTON_NEGATIVE);
		Host.until(() -> texts(order).contains("Commande n°" + takeaway.code + "\nÀ emporter - Annulée | "));
		click(order, "Retour");
		assertTrue(texts(order).contains("Mon panier (0)"));
	}

	@Test
	public void mesCommandesLeftWhileLoading() throws Exception {
		start("dev-left");
		TabOrder order = (TabOrder) Host.tab(home, 4);
		// The click only queues the fragment transaction; executing it gives access to the list
		// fragment before its load finishes.
		find(order.getWindow().getDecorView(), "Mes commandes").performClick();
		order.getSupportFragmentManager().executePendingTransactions();
		TabOrder_MesCommandesFragment list = (TabOrder_MesCommandesFragment) order.getSupportFragmentManager().findFragmentById(R.id.vMain);
		// The fragment is popped at once while its load is still running. The test passes when
		// loaded becomes true after the fragment is gone.
		order.getSupportFragmentManager().popBackStackImmediate();
		Host.until(() -> list.loaded);
	}

	@Test
	public void basketMergesOnDishAndChoiceAndDeliveryNeedsValidDetails() throws Exception {
		Activity menu = start("dev-rules");
		// Livraison is order mode 3, which requires the delivery details entered below.
		pick(menu, "Livraison");
		pick(menu, "Les Vins");
		// Choices 1, 0, 1 add the Pichet twice and the Verre once, and each choice gets its own
		// basket line.
		for (int choice : new int[] {1, 0, 1}) {
			click(menu, "Choisir");
			shadowOf(latest()).clickOnItem(choice);
		}
		// The Kir added twice merges into one line of quantity 2, so the basket holds 5 items.
		for (int i = 0; i < 2; i++) {
			click(menu, "4 €");
			button(AlertDialog.BUTTON_NEGATIVE);
		}
		Activity order = Host.tab(home, 4);
		click(order, "Mon panier (5)");
		String basket = texts(order);
		assertTrue(basket.contains("2 | " + String.format("Côtes du Rhône (Pichet 50 cl) - %.2f €", 14f)));
		assertTrue(basket.contains("1 | " + String.format("Côtes du Rhône (Verre) - %.2f €", 4.5f)));
		assertTrue(basket.contains("2 | " + String.format("Kir vin blanc - %.2f €", 4f)));
		((View) find(order.getWindow().getDecorView(), String.format("Kir vin blanc - %.2f €", 4f)).getParent()).performClick();
		((TextView) latest().findViewById(R.id.etQty)).setText("");
		((TextView) latest().findViewById(R.id.etNote)).setText("bien frais");
		// Emptying the quantity field does not drop the line: the Kir is still sent with quantity
		// 2, and its note is sent as "2_bien frais".
		button(AlertDialog.BUTTON_NEGATIVE);
		// each field one char short of the rule in turn, then all at their minimum
		int[] ids = {R.id.etNom, R.id.etTel, R.id.etEmail, R.id.etAdresse1, R.id.etCodePostal, R.id.etVille};
		// The shortest values accepted are 2 characters for the name, 6 for the phone, 6 for the
		// email, 6 for the first address line, 2 for the postcode and 2 for the town; the pass
		// where tooShort equals ids.length enters all of them.
		String[] min = {"Jo", "014300", "a@b.fr", "3 quai", "75", "Ay"};
		for (int tooShort = 0; tooShort <= ids.length; tooShort++) {
			click(order, "Commander");
			// The form is asked for again on every pass because the previous pass's details were
			// refused.
			assertEquals("Mes infos de livraison", shadowOf(latest()).getTitle());
			button(AlertDialog.BUTTON_POSITIVE);
			for (int f = 0; f < ids.length; f++)
				((TextView) latest().findViewById(ids[f])).setText(f == tooShort ? min[f].substring(1) : min[f]);
			button(AlertDialog.BUTTON_NEGATIVE);
		}
		click(order, "Commander");
		// With valid details stored, Commander offers payment choices; item 1 is card payment,
		// which is sent as paiement_cb 1.
		shadowOf(latest()).clickOnItem(1);
		assertEquals("Paiement par carte", shadowOf(latest()).getTitle());
		button(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Commande envoyée", shadowOf(answer()).getTitle());
		RestoServer.Order sent = stored("dev-rules");
		// Each line has a plats[...] key. The Pichet and Verre lines share one number and differ
		// only by .1 and .0, their choice indices. The value is the quantity, followed by "_" and
		// the note when there is one.
		assertEquals("2_bien frais", sent.fields.get("plats[2116]"));
		assertEquals("2", sent.fields.get("plats[2112.1]"));
		assertEquals("1", sent.fields.get("plats[2112.0]"));
		assertEquals(3, sent.plats.size());
		// rue holds the first address line followed by a newline.
		assertEquals("3 quai\n", sent.fields.get("rue"));
		assertEquals("2", sent.fields.get("multiresto_id"));
		assertEquals("1", sent.fields.get("paiement_cb"));
	}

	@Test
	public void xmlHandlerCommandesSplitsByStatusAndAttachesLines() throws Exception {
		// The XML holds orders with statut 0, 1, 2 and 4, plus a line for order 42, which is not
		// in the document. The asserts show that statut 0 and 1 go to orders_encours and 2 and 4
		// go to orders_terminees, in document order. Each line joins the order named by its
		// commande_id, and the line for 42 joins none.
		String xml = "<data>" + commande(7, 0) + commande(8, 1) + commande(9, 2) + commande(10, 4)
				+ plat(8, "Kir") + plat(9, "Sancerre") + plat(8, "Glace") + plat(42, "Perdu") + "</data>";
		// Under Robolectric, Xml.parse runs XmlShadow's JDK SAX parser.
		Xml.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), Xml.Encoding.UTF_8, new XmlHandlerCommandes());
		assertEquals(2, App.orders_encours.size());
		assertEquals(8, App.orders_encours.get(1).id);
		assertEquals(2, App.orders_terminees.size());
		assertEquals(10, App.orders_terminees.get(1).id);
		assertEquals(0, App.orders_encours.get(0).plats.size());
		assertEquals("Glace", App.orders_encours.get(1).plats.get(1).nom_plat);
		assertEquals("Sancerre", App.orders_terminees.get(0).plats.get(0).nom_plat);
		assertEquals(0, App.orders_terminees.get(1).plats.size());
	}

	private static String commande(int id, int statut) {
		// Every order gets code 1000 + id and type 2; only id and statut vary.
		return "<commande id=\"" + id + "\" code=\"" + (1000 + id) + "\" type=\"2\" statut=\"" + statut
				+ "\" crea_date=\"2012-06-01 12:30\" prix_sup=\"0\" prix_total=\"8.50\" note_resto=\"\"/>";
	}

	private static String plat(int commande, String nom) {
		return "<plat commande_id=\"" + commande + "\" qte=\"1\" nom_plat=\"" + nom + "\" prix_unitaire=\"4.25\" note=\"\"/>";
	}

	private Activity start(String device) throws Exception {
		home = Host.start();
		// Set after start, which would keep an existing id; stored() later finds this test's order
		// by this same string. The method returns the menu tab.
		Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		return Host.tab(home, 2);
	}

	private static RestoServer.Order seed(String device, int type) {
		RestoServer.Order o = new RestoServer.Order();
		// Taking the id from the list size keeps ids distinct within a run, and the code follows
		// as 1000 + id.
		o.id = 500 + RestoServer.orders.size();
		o.code = 1000 + o.id;
		o.type = type;
		o.device = device;
		o.crea_date = "2012-06-01 12:30";
		RestoServer.orders.add(o);
		return o;
	}

	private static RestoServer.Order stored(String device) {
		// Returns the first order of that device; each test here sends at most one.
		for (RestoServer.Order o : RestoServer.orders)
			if (device.equals(o.device)) return o;
		throw new AssertionError("no order of " + device);
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The dialog that follows the progress dialog of the send. */
	private static AlertDialog answer() {
		// Yields null while the latest dialog is still the ProgressDialog, which until treats as
		// not yet.
		return Host.until(() -> latest() instanceof ProgressDialog ? null : latest());
	}

	private static void button(int which) {
		latest().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(Activity a) {
		return Start.texts(a.getWindow().getDecorView());
	}

	private static void pick(Activity a, String text) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (Start.texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		// When no row matches, the test fails with the text it searched for.
		throw new AssertionError(text);
	}

	private static void click(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first shown TextView with that text. */
	private static View find(View v, String text) {
		// Subtrees that are not VISIBLE are skipped whole. Children are searched depth first in
		// order, and the first match is returned.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) return r;
			}
		return null;
	}
}
