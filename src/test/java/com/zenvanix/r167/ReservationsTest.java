/*
 * Robolectric tests of the reservations tab, reached as tab 3 of the home activity that Host.start
 * opens, which drive the request form, the date dialog, the covers bar and the lists of
 * reservations against the local RestoServer. RestoServer keeps its reservations in a static list
 * that all tests share, so each test that counts or reads them clears or seeds that list before
 * the tab starts. Each test then checks both what the screen shows and what the server stored. The
 * helpers click views and run the main looper at once, so dialogs and posted work exist before the
 * next step reads them. Screen contents are compared through Start.texts, which joins the visible
 * texts with " | ".
 */
package com.zenvanix.r167;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.RestoServer;

/** Reservations: tab 3 (server tabs_conf). */
@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

	@Test
	public void sendReservation() throws Exception {
		// Cleared first, so that get(0) and get(1) below are the requests made by this test.
		RestoServer.resas.clear();
		TabResa tab = start();
		View root = tab.findViewById(R.id.vMain);
		click(root, R.id.vDemandeDeReservation);
		// Accepts the date the dialog opens with, then keeps the text shown for it, which the list
		// row must repeat.
		pick(tab, null);
		String date = ((TextView) root.findViewById(R.id.tvDefinirHeureResa)).getText().toString();
		fill(root, "Dupont", "0600000000", "dupont@mail.example");
		// One press on the plus half takes the covers from 1 to 2, as the list row and the server
		// check below expect.
		touch(root, true);
		click(root, R.id.tvReserver);
		// The first dialog asks about a note; its negative button opens the note dialog, and idle
		// lets that dialog exist before dialog() reads the latest one.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog note = dialog();
		((EditText) note.findViewById(R.id.etResaNote)).setText("Terrasse ombragée");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Status 0 shows as "En attente", and the header counts the one upcoming request.
		Host.until(() -> Start.texts(root).contains("Vos réservations à venir (1) | " + date + " | En attente - 2 couverts | Annuler"));
		assertEquals(App.infos.resa_confirmation_message, message(dialog()));
		RestoServer.Resa r = RestoServer.resas.get(0);
		// The server got the name, the typed note and the 2 covers.
		assertEquals("Dupont Terrasse ombragée 2", r.nom + " " + r.note + " " + r.couverts);
		click(root, R.id.tvRetour);
		click(root, R.id.vDemandeDeReservation);
		// Reopening the form shows the last name, phone, email and covers again.
		assertTrue(Start.texts(root).contains("Dupont | Téléphone | 0600000000 | Email | dupont@mail.example | Nombre de couverts | - | 2"));
		// a new request without a note sends none
		RestoServer.resas.get(0).status = 1;
		// The first request was marked confirmed just above because RestoServer answers 1,
		// refusing the request, while this device has one with status 0.
		click(root, R.id.tvReserver);
		// The positive button of the note question sends at once, without the note dialog.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> Start.texts(root).contains("Vos réservations à venir (2)"));
		assertEquals("", RestoServer.resas.get(1).note);
	}

	@Test
	public void recreatedTabKeepsTheFormAndTheList() throws Exception {
		// Host.start loads the app data first; the tab is then built on its own so that recreate
		// can be called on its controller.
		Host.start();
		ActivityController<TabResa> c = Robolectric.buildActivity(TabResa.class).setup();
		click(c.get().findViewById(R.id.vMain), R.id.vDemandeDeReservation);
		// Recreated with the form open: the form must come back, so that the date can still be
		// picked.
		c.recreate();
		TabResa tab = c.get();
		View root = tab.findViewById(R.id.vMain);
		idle();
		pick(tab, null);
		// The placeholder is gone, so the picked date reached the restored form.
		assertFalse("Définir la date et l'heure".equals(((TextView) root.findViewById(R.id.tvDefinirHeureResa)).getText().toString()));
		click(root, R.id.tvAnnuler);
		// Annuler removes the form and leaves vMain with a single child.
		assertEquals(1, ((ViewGroup) root).getChildCount());
		click(root, R.id.tvMesReservations);
		// Recreated again while the list is shown; the list header must come back.
		c.recreate();
		View again = c.get().findViewById(R.id.vMain);
		Host.until(() -> Start.texts(again).contains("Vos réservations à venir ("));
	}

	@Test
	public void listLeftWhileLoading() throws Exception {
		TabResa tab = start();
		tab.findViewById(R.id.tvMesReservations).performClick();
		// Runs the pending transaction, so the list fragment is in vMain before it is read.
		tab.getSupportFragmentManager().executePendingTransactions();
		TabResa_MesResasFragment list = (TabResa_MesResasFragment) tab.getSupportFragmentManager().findFragmentById(R.id.vMain);
		// Leaves the list straight away; the test then expects the fragment's load to end with
		// loaded set, although the fragment is no longer shown.
		tab.getSupportFragmentManager().popBackStackImmediate();
		Host.until(() -> list.loaded);
	}

	@Test
	public void emptyFieldError() throws Exception {
		// Cleared, so that the final check proves that no request was sent.
		RestoServer.resas.clear();
		TabResa tab = start();
		View root = tab.findViewById(R.id.vMain);
		click(root, R.id.vDemandeDeReservation);
		fill(root, "Dupont", "0600000000", "dupont@mail.example");
		// No date has been picked yet, so the error comes even with every field filled.
		assertError(root, tab);
		pick(tab, null);
		// A three-letter name is refused.
		fill(root, "Dup", "0600000000", "dupont@mail.example");
		assertError(root, tab);
		// A four-letter name passes, but a six-digit phone is refused.
		fill(root, "Dupo", "060000", "dupont@mail.example");
		assertError(root, tab);
		// Four letters and seven digits pass the checks and reach the note question, which sends
		// nothing yet.
		fill(root, "Dupo", "0600000", "dupont@mail.example");
		click(root, R.id.tvReserver);
		assertEquals(tab.getString(R.string.AjouterUneNoteMessage), message(dialog()));
		assertTrue(RestoServer.resas.isEmpty());
	}

	@Test
	public void cancelReservation() throws Exception {
		// The device id is set to dev11, the device of the seeded reservations, because the server
		// lists reservations only for their own device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev11");
		RestoServer.resas.clear();
		// 901 is pending tomorrow with 2 covers, and 902 was confirmed ten days ago with 4 covers.
		Calendar pending = seed(901, 0, 1, 2);
		seed(902, 1, -10, 4);
		TabResa tab = start();
		View root = tab.findViewById(R.id.vMain);
		click(root, R.id.tvMesReservations);
		Host.until(() -> Start.texts(root).contains("Vos réservations à venir (1) | " + format(tab, pending) + " | En attente - 2 couverts | Annuler"
				+ " | Vos réservations passées (1) | "));
		ArrayList<View> found = new ArrayList<>();
		// Collects the views in the list whose text contains Annuler; the first is the button of
		// the pending row.
		root.findViewById(R.id.llListeResas).findViewsWithText(found, "Annuler", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
		assertEquals(tab.getString(R.string.AnnulerReservationMessage), message(dialog()));
		// In this confirmation dialog the negative button is the one that cancels, after which the
		// server drops 901.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.until(() -> Start.texts(root).contains("à venir (0) | Vos réservations passées (1) | "));
		// The past, confirmed reservation stays, and it offers Supprimer rather than Annuler.
		assertTrue(Start.texts(root).contains("Confirmée - 4 couverts | Supprimer"));
		assertEquals(1, RestoServer.resas.size());
		assertEquals(902, RestoServer.resas.get(0).id);
	}

	@Test
	public void resasSplitUpcomingPast() throws Exception {
		// Set to now, the same day that day() counts from.
		App.today = Calendar.getInstance();
		// Ids with their status and day offset: 1 (0, -2), 2 (1, +2), 3 (1, -1), 4 (2, +3), 5 (0,
		// +5).
		String xml = "<data>" + resa(1, 0, -2) + resa(2, 1, 2) + resa(3, 1, -1) + resa(4, 2, 3) + resa(5, 0, 5) + "</data>";
		Xml.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), Xml.Encoding.UTF_8, new XmlHandlerResas());
		// Reservation 1 is pending though two days back, yet stays upcoming, while 4, with status
		// 2, is past though three days ahead. Both lists run latest date first. ids leaves a
		// trailing space, which gives the space before the slash, so only the past part is
		// trimmed.
		assertEquals("5 2 1 / 4 3", ids(App.resas_a_venir) + "/ " + ids(App.resas_passees).trim());
	}

	@Test
	public void minuteRoundingAndCoversBounds() throws Exception {
		TabResa tab = start();
		View root = tab.findViewById(R.id.vMain);
		click(root, R.id.vDemandeDeReservation);
		TextView date = (TextView) root.findViewById(R.id.tvDefinirHeureResa);
		// Tomorrow at 20:47, so that the date lies after now.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 47);
		pick(tab, c);
		// The picked time is shown rounded down to the 15-minute step, so 20:47 is shown as 20:45.
		c.set(Calendar.MINUTE, 45);
		assertEquals(format(tab, c), date.getText().toString());
		c.set(Calendar.MINUTE, 0);
		// 20:00 is already on the step and stays as it is.
		pick(tab, c);
		assertEquals(format(tab, c), date.getText().toString());
		c.add(Calendar.DAY_OF_MONTH, -2);
		// Two days back is yesterday; the shown date must differ, so a past date is not taken as
		// picked.
		pick(tab, c);
		assertFalse(format(tab, c).equals(date.getText().toString()));

		TextView nb = (TextView) root.findViewById(R.id.tvNbCouverts);
		View moins = root.findViewById(R.id.tvCouvertsMoins);
		// A minus from the starting count of 1 keeps 1 and hides the minus, so the count never
		// drops below 1.
		touch(root, false);
		assertEquals("1 " + View.INVISIBLE, nb.getText() + " " + moins.getVisibility());
		touch(root, true);
		assertEquals("2 " + View.VISIBLE, nb.getText() + " " + moins.getVisibility());
		touch(root, false);
		assertEquals("1 " + View.INVISIBLE, nb.getText() + " " + moins.getVisibility());
		// 998 presses from 1 reach 999.
		for (int i = 0; i < 998; i++) touch(root, true);
		assertEquals("999", nb.getText().toString());
		// Past 999 a plus shows ;-) instead of a number, and a minus then gives 998, so the count
		// stayed at 999.
		touch(root, true);
		assertEquals(";-)", nb.getText().toString());
		touch(root, false);
		assertEquals("998", nb.getText().toString());
	}

	private static TabResa start() throws Exception {
		// Per tabs_conf, index 3 is the Réserver tab.
		return (TabResa) Host.tab(Host.start(), 3);
	}

	private static void idle() {
		// Runs the tasks queued on the paused main looper, so the work that follows a click and
		// any new dialog are in place before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static AlertDialog dialog() {
		// The latest dialog shown; callers press its buttons through the AlertDialog constants.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** Opens the date picker, sets it to c (null: as it opens) and presses OK. */
	private static void pick(TabResa tab, Calendar c) {
		tab.findViewById(R.id.tvDefinirHeureResa).performClick();
		idle();
		// Right after the click, the date dialog is the latest one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		if (c != null) {
			((DatePicker) d.findViewById(R.id.dateSliderDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			((TimePicker) d.findViewById(R.id.dateSliderTimePicker)).setHour(c.get(Calendar.HOUR_OF_DAY));
			((TimePicker) d.findViewById(R.id.dateSliderTimePicker)).setMinute(c.get(Calendar.MINUTE));
		}
		// OK hands the time to the tab, and idle lets the tab update the date text.
		d.findViewById(R.id.dateSliderOkButton).performClick();
		idle();
	}

	private static void fill(View root, String nom, String tel, String mail) {
		((EditText) root.findViewById(R.id.etNom)).setText(nom);
		((EditText) root.findViewById(R.id.etTel)).setText(tel);
		((EditText) root.findViewById(R.id.etEmail)).setText(mail);
	}

	private static void assertError(View root, TabResa tab) {
		click(root, R.id.tvReserver);
		AlertDialog d = dialog();
		assertTrue(d.isShowing());
		assertEquals(tab.getString(R.string.ResaChampsNonRemplis), message(d));
		// The neutral button closes the error, so the next attempt starts from the form.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
	}

	/** Presses the left (minus) or right (plus) half of the covers bar. */
	private static void touch(View root, boolean right) {
		View bar = root.findViewById(R.id.vNbCouverts);
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN, with no UP, counts as a press here; x is 1 or width - 1, so the bar
		// needs a laid-out width.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right ? bar.getWidth() - 1 : 1, 1, 0));
	}

	private static String format(TabResa tab, Calendar c) {
		// The app's date format string, with the same Calendar given for each of its six
		// arguments, yields the text the tab shows for that time.
		return String.format(tab.getString(R.string.FormatDataResa), c, c, c, c, c, c);
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// "20:00" holds no pattern letters, so every date falls at 20:00, in the server's
		// yyyy-MM-dd HH:mm form.
		return new SimpleDateFormat("yyyy-MM-dd 20:00").format(c.getTime());
	}

	private static String resa(int id, int status, int days) {
		// One resa element in the form RestoServer lists them, with 2 covers and empty notes.
		return "<resa id=\"" + id + "\" note=\"\" couverts=\"2\" status=\"" + status + "\" note_resto=\"\" date=\"" + day(days) + "\"/>";
	}

	private static String ids(ArrayList<Item_Resa> l) {
		String s = "";
		// Each id is followed by a space, so ids 5, 2 and 1 give "5 2 1 ".
		for (Item_Resa r : l) s += r.id + " ";
		return s;
	}

	/** A reservation of device dev11 on the server, at 20:00 days from today. */
	private static Calendar seed(int id, int status, int days, int couverts) throws Exception {
		// Added straight to the server's list, which skips the checks that a posted request would
		// meet.
		RestoServer.Resa r = new RestoServer.Resa();
		r.id = id;
		r.status = status;
		r.couverts = couverts;
		r.device = "dev11";
		r.note = "";
		r.date = day(days);
		RestoServer.resas.add(r);
		Calendar c = Calendar.getInstance();
		// Parsed back from the stored string, so the Calendar holds 20:00 with zero seconds.
		c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.date));
		return c;
	}
}
