/*
 * Unit tests pinning the helper library's parsing and formatting rules. They cover distance
 * strings, SimpleDate parsing, comparison and day counts, MapList ordering, the SAX attribute
 * getters of XmlHelper, and two pull-parser helpers that differ in where the parser must stand
 * before each call. Fixtures are built in memory: parser supplies pull input and attrs supplies
 * SAX attributes.
 */
package com.welremex.helper;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.util.Xml;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

	/**
	 * nextTag moves onto the root start tag, so every pull-helper call begins positioned on the
	 * root.
	 */
	private static XmlPullParser parser(String xml) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xml));
		xpp.nextTag();
		return xpp;
	}

	/**
	 * Arguments are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
	 * last name.
	 */
	private static AttributesImpl attrs(String... nameValues) {
		AttributesImpl a = new AttributesImpl();
		for (int i = 0; i < nameValues.length; i += 2)
			a.addAttribute("", nameValues[i], nameValues[i], "CDATA", nameValues[i + 1]);
		return a;
	}

	@Test
	public void formatDistanceShowsMetersThenTruncatedTenthsThenWholeKm() {
		assertEquals("999 m", FormatterHelper.formatDistance(999));
		assertEquals("1.0 km", FormatterHelper.formatDistance(1000));
		// Tenths and whole kilometres are truncated, not rounded: 1299 m shows 1.2 km and 12999 m
		// shows 12 km, while the float 999.5 already switches to kilometres.
		assertEquals("1.2 km", FormatterHelper.formatDistance(1299));
		assertEquals("9.9 km", FormatterHelper.formatDistance(9999));
		assertEquals("10 km", FormatterHelper.formatDistance(10000));
		assertEquals("12 km", FormatterHelper.formatDistance(12999.0));
		assertEquals("1.0 km", FormatterHelper.formatDistance(999.5f));
	}

	@Test
	public void simpleDateParsesFormatsComparesAndCountsDays() {
		TimeZone tz = TimeZone.getDefault();
		// Day counting depends on the default time zone, so it is pinned to Paris; one checked
		// span crosses the spring daylight-saving change and still counts 2 days.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			SimpleDate d = new SimpleDate("2005-12-03");
			assertEquals(2005, d.year);
			assertEquals(12, d.month);
			assertEquals(3, d.day);
			assertEquals("2005-12-03", d.getYYYY_MM_DD());
			assertEquals("03/12", d.getDayMonth());
			assertEquals("03/12/05", d.getDayMonthYear());
			assertEquals("03/12/2005", d.getDayMonthYear(true));
			assertEquals("03/12/2005", d.toString());
			assertEquals("Décembre", d.getMonthFr());
			assertEquals("Janvier", new SimpleDate(2014, 1, 9).getMonthFr());
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			// For a date in the current year the year is left out.
			assertEquals("09/01", new SimpleDate(thisYear, 1, 9).getDayMonthAutoYear());
			assertEquals("2014-01-31", new SimpleDate("2014/01/31").getYYYY_MM_DD());
			try {
				// Parsing reads fixed character positions, so a single-digit day runs past the end
				// of the string.
				new SimpleDate("2014-01-3");
				fail();
			} catch (StringIndexOutOfBoundsException e) {
			}

			assertTrue(new SimpleDate(2014, 1, 31).compareTo(new SimpleDate(2013, 12, 31)) > 0);
			assertTrue(new SimpleDate(2014, 1, 31).compareTo(new SimpleDate(2014, 2, 1)) < 0);
			assertTrue(new SimpleDate(2014, 2, 2).compareTo(new SimpleDate(2014, 2, 1)) > 0);
			assertEquals(0, new SimpleDate("2014-02-01").compareTo(new SimpleDate(2014, 2, 1)));

			// These spans cross a leap day and a whole non-leap year; the result is negative when
			// the argument is the earlier date.
			assertEquals(2, new SimpleDate(2016, 2, 28).diffDays(new SimpleDate(2016, 3, 1)));
			assertEquals(365, new SimpleDate(2013, 1, 1).diffDays(new SimpleDate(2014, 1, 1)));
			assertEquals(2, new SimpleDate(2014, 3, 29).diffDays(new SimpleDate(2014, 3, 31)));
			assertEquals(-3, new SimpleDate(2014, 10, 28).diffDays(new SimpleDate(2014, 10, 25)));
			assertEquals(0, new SimpleDate().diffDays(new SimpleDate()));
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void mapListKeepsPutOrderAndLooksUpTheLastObjectOfAnId() {
		MapList<String> ml = new MapList<String>();
		ml.put(5, "a");
		ml.put(2, "b");
		ml.put(5, "c");
		List<String> order = new ArrayList<String>();
		for (String s : ml)
			order.add(s);
		// Iteration and getPosition follow put order and keep duplicates, while getId returns the
		// object put last for an id, or null for an unknown id.
		assertEquals(List.of("a", "b", "c"), order);
		assertEquals("b", ml.getPosition(1));
		assertEquals(3, ml.size());
		assertEquals("c", ml.getId(5));
		assertEquals("b", ml.getId(2));
		assertNull(ml.getId(7));
	}

	@Test
	public void xmlHelperTypedGetters() throws Exception {
		AttributesImpl a = attrs("e", "", "n", "12", "x", "x", "arr", "1,x,3", "f", "1.5",
				"t", "1", "y", "yes", "z", "0", "Y", "YES", "c", "#FF0000", "r", "red",
				"dt", "2013-11-14 14:45", "d", "2013-11-14");
		assertEquals("", XmlHelper.getString(a, "e"));
		try {
			XmlHelper.getString(a, "missing");
			fail();
		} catch (SAXException e) {
		}
		// An empty value reads as 0, an empty array or black, but a missing attribute throws
		// SAXException and non-numeric text throws NumberFormatException for a single int; inside
		// an int array a bad entry becomes 0.
		assertEquals(0, XmlHelper.getInt(a, "e"));
		assertEquals(12, XmlHelper.getInt(a, "n"));
		try {
			XmlHelper.getInt(a, "x");
			fail();
		} catch (NumberFormatException e) {
		}
		assertArrayEquals(new int[] {1, 0, 3}, XmlHelper.getIntArray(a, "arr"));
		assertEquals(0, XmlHelper.getIntArray(a, "e").length);
		assertEquals(1.5f, XmlHelper.getFloat(a, "f"), 0f);
		assertEquals(0f, XmlHelper.getFloat(a, "e"), 0f);
		// Only lowercase "1" and "yes" count as true, so "YES" is false.
		assertTrue(XmlHelper.getBool(a, "t"));
		assertTrue(XmlHelper.getBool(a, "y"));
		assertFalse(XmlHelper.getBool(a, "z"));
		assertFalse(XmlHelper.getBool(a, "Y"));
		assertEquals(Color.RED, XmlHelper.getColor(a, "c"));
		assertEquals(Color.RED, XmlHelper.getColor(a, "r"));
		assertEquals(Color.BLACK, XmlHelper.getColor(a, "e"));
		assertEquals(Color.BLACK, XmlHelper.getColor(a, "x"));
		Calendar c = XmlHelper.getDate(a, "dt");
		assertEquals(2013, c.get(Calendar.YEAR));
		assertEquals(Calendar.NOVEMBER, c.get(Calendar.MONTH));
		assertEquals(14, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, c.get(Calendar.MINUTE));
		// The time part is required; a date alone yields null.
		assertNull(XmlHelper.getDate(a, "d"));
		assertEquals("def", XmlHelper.replaceIfEmpty("", "def"));
		assertEquals("v", XmlHelper.replaceIfEmpty("v", "def"));
	}

	@Test
	public void xmlPullHelperReadsFromBeforeEachTag() throws Exception {
		XmlPullParser xpp = parser("<r a=\"7\" b=\"x\"><t>bonjour</t><e/><n>12</n><f>1.5</f>"
				+ "<b>1</b><b>0</b><b>yes</b></r>");
		// XmlPullHelper reads attributes of the current tag, but each read call first advances to
		// the next tag and throws XmlPullParserException when that tag's name differs.
		assertEquals("7", XmlPullHelper.getAttrText("a", xpp));
		assertEquals(7, XmlPullHelper.getAttrInt("a", xpp));
		assertPullError(() -> XmlPullHelper.getAttrText("c", xpp));
		assertPullError(() -> XmlPullHelper.getAttrInt("b", xpp));
		assertEquals("bonjour", XmlPullHelper.readText("t", xpp));
		assertEquals("", XmlPullHelper.readText("e", xpp));
		assertEquals(12, XmlPullHelper.readInt("n", xpp));
		assertEquals(1.5f, XmlPullHelper.readFloat("f", xpp), 0f);
		// Here readBool accepts only "1" and "0", so "yes" is an error, unlike XmlHelper.getBool.
		assertTrue(XmlPullHelper.readBool("b", xpp));
		assertFalse(XmlPullHelper.readBool("b", xpp));
		assertPullError(() -> XmlPullHelper.readBool("b", xpp));
		assertPullError(() -> XmlPullHelper.readText("u", parser("<r><t>1</t></r>")));
		// An empty element reads as "" for text but fails as a number.
		assertPullError(() -> XmlPullHelper.readInt("n", parser("<r><n></n></r>")));
		assertPullError(() -> XmlPullHelper.readFloat("f", parser("<r><f>x</f></r>")));
	}

	@Test
	public void xmlPullHelper2ReadsFromTheCurrentTag() throws Exception {
		XmlPullParser xpp = parser("<r><i a=\"7\" f=\"2.5\" b=\"x\"><t>bonjour</t> <e/><n>12</n>"
				+ "<f>1.5</f><d>2014-01-31</d><b>1</b><b>0</b><b>no</b></i></r>");
		// XmlPullHelper2 expects the parser already on the tag being read, so the test steps onto
		// <i> for its attributes and then onto <t> before the element reads.
		xpp.nextTag();
		assertEquals("7", XmlPullHelper2.getAttrText("a", xpp));
		assertEquals(7, XmlPullHelper2.getAttrInt("a", xpp));
		assertEquals(2.5f, XmlPullHelper2.getAttrFloat("f", xpp), 0f);
		assertPullError(() -> XmlPullHelper2.getAttrText("c", xpp));
		assertPullError(() -> XmlPullHelper2.getAttrFloat("b", xpp));
		xpp.nextTag();
		// readTextOptional returns null without moving when the name differs, so the next call
		// still sees <t>; the whitespace after </t> is skipped.
		assertNull(XmlPullHelper2.readTextOptional("u", xpp));
		assertEquals("bonjour", XmlPullHelper2.readTextOptional("t", xpp));
		assertEquals("", XmlPullHelper2.readText("e", xpp));
		assertEquals(12, XmlPullHelper2.readInt("n", xpp));
		assertEquals(1.5f, XmlPullHelper2.readFloat("f", xpp), 0f);
		assertEquals("2014-01-31", XmlPullHelper2.readDate("d", xpp).getYYYY_MM_DD());
		assertTrue(XmlPullHelper2.readBool("b", xpp));
		assertFalse(XmlPullHelper2.readBool("b", xpp));
		assertPullError(() -> XmlPullHelper2.readBool("b", xpp));
		assertPullError(() -> XmlPullHelper2.readText("t", parser("<r><t>1</t></r>")));
		// parseInt rejects decimals and parseDate needs a two-digit month and day; each failure is
		// an XmlPullParserException.
		assertPullError(() -> XmlPullHelper2.parseInt("1.5"));
		assertPullError(() -> XmlPullHelper2.parseDate("2014-1-9"));
		assertPullError(() -> XmlPullHelper2.parseDate("2014-01-xx"));
	}

	/**
	 * Lets lambdas throw the parsers' checked exceptions.
	 */
	private interface PullCall {
		void run() throws Exception;
	}

	/**
	 * Any other exception type escapes and fails the test as an error instead of passing.
	 */
	private static void assertPullError(PullCall call) throws Exception {
		try {
			call.run();
			fail();
		} catch (XmlPullParserException e) {
		}
	}
}
