/*
 * Robolectric tests in the French locale that drive the dailies, tonight and events tabs of a
 * started home activity. They check list texts, detail dialogs, share intents and the calendar
 * reminder against the fixture data. Several tests clear App lists and rebuild an activity to
 * reach fallback and empty states, which works because screens read those static lists when they
 * are created. The last test feeds XML straight into XmlHandlerGetdata to pin the daily filter,
 * the upcoming/past split and MyFormatter.dateEvent.
 */
package com.zenvanix.r167;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dailies (tab 0), tonight (tab 1), events (tab 6); the daily filter, the event split, MyFormatter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class DailiesTonightEventsTest {
	static final String R167 = "Le Bistrot 167";

	@Test
	public void dailies() throws Exception {
		HomeTabActivity home = Host.start();
		TabActivity tab = (TabActivity) Host.tab(home, 0);
		// App.midi follows the time of day when the test runs, so both branches of the title and
		// the dish list are spelled out.
		String ce = App.midi ? "midi" : "soir";
		assertEquals("Ce " + ce + " chez " + R167 + " :", text(tab, R.id.tvTitre));
		assertEquals("Plat du jour | Suggestions | Formules | ", Start.texts(tab.getTabWidget()));
		ListActivity list = (ListActivity) tab.getCurrentActivity();
		ListView lv = list.getListView();
		assertEquals(App.midi ? "14,50 € | Blanquette de veau | 13 € | Hachis parmentier | " : "18 € | Navarin d'agneau | ", Start.texts(lv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		String name = App.midi ? "Blanquette de veau" : "Navarin d'agneau";
		String desc = App.midi ? "À l'ancienne, riz pilaf" : "Légumes printaniers";
		assertEquals(name + " | " + (App.midi ? "14,50" : "18") + " € | " + desc + " | Retour | Partager | ", Start.texts(d.getWindow().getDecorView()));
		d.findViewById(R.id.tvPartager).performClick();
		String propose = "Aujourd'hui, " + R167 + " vous propose : " + name;
		// The subject joins the proposal line and the restaurant with " - @"; the text puts the
		// restaurant on its own line, followed by a blank line and the description.
		assertShared(home, propose + " - @" + R167, propose + "\n@" + R167 + "\n\n" + desc);
		d.findViewById(R.id.tvRetour).performClick();
		assertFalse(d.isShowing());
		// The suggestions tab has not been created yet, so emptying the list here makes it show
		// its empty message.
		App.daily_suggestions.clear();
		tab.getTabHost().setCurrentTab(1);
		Host.until(() -> true);
		assertEquals("Pas de suggestion ce " + ce + ".", text(tab.getCurrentActivity(), R.id.tvNoContent));
	}

	@Test
	public void tonight() throws Exception {
		HomeTabActivity home = Host.start();
		Activity t = Host.tab(home, 1);
		// day(2) is the fixture event two days ahead; %1$te prints the day without a leading zero
		// and %1$tB the month name in the default locale.
		String le = String.format("Le %1$te %1$tB %1$tY", day(2)), when = le + " de 20h00 à 23h30";
		assertEquals(String.format("%1$tA %1$te %1$tB %1$tY", day(0)), text(t, R.id.tvDateDuJour));
		assertEquals(le, text(t, R.id.tvDateEvent));
		assertEquals(R167 + " vous annonce :", text(t, R.id.tvRestoVousAnnonce));
		assertEquals("  Soirée jazz - " + when + " @" + R167, text(t, R.id.tvEventTitle));
		assertEquals("Le trio Swing 167 en concert", text(t, R.id.tvEventDesc));
		ImageView iv = t.findViewById(R.id.ivEventImage), avatar = t.findViewById(R.id.ivRestoIcon);
		// Both images load asynchronously, so the test polls until each has a drawable before
		// clicking.
		Host.until(() -> iv.getDrawable() != null && avatar.getDrawable() != null);
		iv.performClick();
		ImageView large = ShadowDialog.getLatestDialog().findViewById(R.id.iv_large);
		Host.until(() -> large.getDrawable());
		t.findViewById(R.id.tvPartager).performClick();
		assertShared(home, "Soirée jazz @" + R167, "Soirée jazz @" + R167 + "\n" + when + "\n\nLe trio Swing 167 en concert");
		// next upcoming without image: placeholder; then the latest past one; then none
		App.event_futurs.remove(0);
		t = Robolectric.buildActivity(TabTonight.class).setup().get();
		assertEquals("  Dégustation de vins - " + String.format("Le %1$te %1$tB %1$tY", day(9)) + " @" + R167, text(t, R.id.tvEventTitle));
		// The placeholder is identified by the resource id its drawable was created from.
		assertEquals(R.drawable.nightevent_default, shadowOf(((ImageView) t.findViewById(R.id.ivEventImage)).getDrawable()).getCreatedFromResId());
		App.event_futurs.clear();
		t = Robolectric.buildActivity(TabTonight.class).setup().get();
		assertEquals("Soirée beaujolais nouveau", App.event_passes.get(0).nom_event);
		assertEquals(String.format("Le %1$te %1$tB %1$tY", day(-5)), text(t, R.id.tvDateEvent));
		App.event_passes.clear();
		t = Robolectric.buildActivity(TabTonight.class).setup().get();
		// With neither list filled, the day line and the title both stay empty.
		assertEquals("", text(t, R.id.tvDateDuJour) + text(t, R.id.tvEventTitle));
	}

	@Test
	public void events() throws Exception {
		HomeTabActivity home = Host.start();
		TabActivity tab = (TabActivity) Host.tab(home, 6);
		assertEquals("Prochains événements | Événements passés | ", Start.texts(tab.getTabWidget()));
		FragmentActivity fa = (FragmentActivity) tab.getCurrentActivity();
		ListView lv = fa.findViewById(android.R.id.list);
		// Upcoming rows come in start order, each preceded by the day, abbreviated month and year
		// built by row.
		assertEquals(row(2) + "Soirée jazz | " + row(9) + "Dégustation de vins | ", Start.texts(lv));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Host.until(() -> true);
		assertEquals("Soirée jazz", text(fa, R.id.tvEventName));
		assertEquals(String.format("Le %1$te %1$tB %1$tY de 20h00 à 23h30", day(2)), text(fa, R.id.tvDates));
		assertEquals("Le trio Swing 167 en concert", text(fa, R.id.tvDesc));
		assertEquals(View.VISIBLE, fa.findViewById(R.id.vImageFrame).getVisibility());
		fa.findViewById(R.id.tvPartager).performClick();
		// The events share text uses "le dd/mm/yyyy", while the tonight tab uses the long date
		// with times.
		assertShared(home, "Soirée jazz @" + R167, String.format("Soirée jazz\nle %1$td/%1$tm/%1$tY @", day(2)) + R167 + "\n\nLe trio Swing 167 en concert");
		fa.findViewById(R.id.tvMeRappeler).performClick();
		// Begin and end are the event day's local midnight plus 20h00 and 23h30 in milliseconds.
		Intent cal = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT + " vnd.android.cursor.item/event Soirée jazz - @" + R167 + " false", cal.getAction() + " " + cal.getType() + " " + cal.getStringExtra("title") + " " + cal.getBooleanExtra("allDay", true));
		assertEquals(day(2).getTimeInMillis() + 20 * 3600000L, cal.getLongExtra("beginTime", 0));
		assertEquals(day(2).getTimeInMillis() + 23 * 3600000L + 1800000L, cal.getLongExtra("endTime", 0));
		// With activity checking on, the calendar intent no longer resolves, and the tab reports
		// this with a toast instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		fa.findViewById(R.id.tvMeRappeler).performClick();
		assertEquals("Ajout à l'agenda impossible", ShadowToast.getTextOfLatestToast());
		fa.findViewById(R.id.tvRetour).performClick();
		Host.until(() -> fa.findViewById(R.id.tvDates) == null);
		assertEquals(2, ((ListView) fa.findViewById(android.R.id.list)).getCount());
		tab.getTabHost().setCurrentTab(1);
		Host.until(() -> true);
		// Past events are listed newest first.
		assertEquals(row(-5) + "Soirée beaujolais nouveau | " + row(-30) + "Fête de la musique | ", Start.texts(tab.getCurrentActivity().findViewById(android.R.id.list)));
		// Opening the second row and recreating the activity checks that the selected event's
		// detail survives recreation and that Retour still leads back to the full list.
		ActivityController<TabEvents_FragmentActivity> c = Robolectric.buildActivity(TabEvents_FragmentActivity.class, new Intent().putExtra("futurs", true)).setup();
		lv = c.get().findViewById(android.R.id.list);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Host.until(() -> true);
		c.recreate();
		FragmentActivity again = c.get();
		Host.until(() -> again.findViewById(R.id.tvEventName));
		assertEquals("Dégustation de vins", text(again, R.id.tvEventName));
		again.findViewById(R.id.tvRetour).performClick();
		Host.until(() -> again.findViewById(R.id.tvDates) == null);
		assertEquals(row(2) + "Soirée jazz | " + row(9) + "Dégustation de vins | ", Start.texts(again.findViewById(android.R.id.list)));
		App.event_futurs.clear();
		// With no upcoming events the list shows its empty text.
		Activity empty = Robolectric.buildActivity(TabEvents_FragmentActivity.class, new Intent().putExtra("futurs", true)).setup().get();
		assertEquals("Retrouvez prochainement ici nos événements.", text(empty, android.R.id.empty));
	}

	@Test
	public void dailyFilterEventSplitAndDates() throws Exception {
		// App.yesterday is noon of the day before today_str.
		App.today_str = "2024-03-10";
		App.yesterday = new GregorianCalendar(2024, 2, 9, 12, 0);
		// Dailies of type 1 go to plat du jour, 0 to suggestions and 3 to formules, while type 2
		// reaches none of these lists. lunchtime must match App.midi and the date must equal
		// today_str, so "hier" is always dropped.
		String xml = "<Data>" + daily("p", "1", "1") + daily("s", "0", "1") + daily("f", "3", "1") + daily("x", "2", "1")
				+ daily("soir", "1", "0") + daily("hier", "1", "1").replace("03-10", "03-09")
				+ event("A", 0, "2024-03-20", "2024-03-20", "20:00", "23:30") + event("B", 0, "2024-03-12", "2024-03-14", "10:00", "18:00")
				+ event("C", 1, "2024-03-09", "2024-03-09", "14:00", "23:59") + event("D", 0, "2024-03-09", "2024-03-09", "10:00", "11:00")
				+ event("E", 0, "2024-02-01", "2024-02-01", "20:00", "22:00") + event("F", 0, "2024-03-05", "2024-03-05", "20:00", "22:00") + "</Data>";
		App.midi = true;
		parse(xml);
		assertEquals("p s f", join(App.daily_platdujour, d -> d.name) + " " + join(App.daily_suggestions, d -> d.name) + " " + join(App.daily_formule, d -> d.name));
		App.midi = false;
		parse(xml);
		assertEquals("soir  ", join(App.daily_platdujour, d -> d.name) + " " + join(App.daily_suggestions, d -> d.name) + " " + join(App.daily_formule, d -> d.name));
		// C ends at 23:59 on the day of App.yesterday, after its noon, and is upcoming, while D
		// ends at 11:00 that day and is past. Upcoming events sort by start ascending, past ones
		// by start descending.
		assertEquals("C,B,A D,F,E", join(App.event_futurs, e -> e.nom_event) + " " + join(App.event_passes, e -> e.nom_event));
		Activity c = Robolectric.buildActivity(Activity.class).get();
		// C has day_event 1 and shows only its date, B spans several days and shows "Du ... au
		// ..." with times, and A is a single day with a time range.
		assertEquals("Le 9 mars 2024", MyFormatter.dateEvent(c, App.event_futurs.get(0)));
		assertEquals("Du 12 mars 2024 10h00 au 14 mars 2024 18h00", MyFormatter.dateEvent(c, App.event_futurs.get(1)));
		assertEquals("Le 20 mars 2024 de 20h00 à 23h30", MyFormatter.dateEvent(c, App.event_futurs.get(2)));
	}

	static String daily(String name, String type, String lunch) {
		// Every daily shares the same id and the date used as today_str, so only name, type and
		// lunchtime vary.
		return "<Daily id='1' name='" + name + "' desc='' date='2024-03-10' price='' dailytype='" + type + "' lunchtime='" + lunch + "'/>";
	}

	static String event(String name, int day, String date, String end, String deb, String fin) {
		// The id is the character code of the name's first letter, so single-letter names get
		// distinct ids.
		return "<Event id='" + (int) name.charAt(0) + "' nom_event='" + name + "' day_event='" + day + "' desc_event='' date_event='" + date
				+ "' date_end_event='" + end + "' time_deb='" + deb + "' time_fin='" + fin + "' image_name=''/>";
	}

	static void parse(String xml) throws Exception {
		Xml.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), Xml.Encoding.UTF_8, new XmlHandlerGetdata());
	}

	static <T> String join(List<T> list, Function<T, String> f) {
		return list.stream().map(f).collect(Collectors.joining(","));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Midnight of today plus n days. */
	static Calendar day(int n) {
		// GregorianCalendar months are zero-based, hence the minus one; the result is local
		// midnight.
		LocalDate d = LocalDate.now().plusDays(n);
		return new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
	}

	/** An events list row: day, month abbreviation, year. */
	static String row(int n) {
		Calendar c = day(n);
		// The abbreviation table is indexed by the zero-based Calendar.MONTH.
		return String.format("%1$td | %2$s | %1$tY | ", c, "jan. fev. mars avr. mai juin juil. aout sep. oct. nov. dec.".split(" ")[c.get(Calendar.MONTH)]);
	}

	static void assertShared(Activity home, String subject, String text) {
		// The started activity is the chooser, so the send intent is read from its EXTRA_INTENT.
		Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
