package com.welremex.helper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullHelper2 {

	/** charge la balise <b>pTagName</b> en assumant (ET VERIFIANT) que c'est la balise courante
	 * s'arrête à la prochaine balise de collapse du même niveau, ou à la balise de fermeture de la collection */
	public static String readText(String pTagName, XmlPullParser xpp) throws IOException, XmlPullParserException {
		xpp.require(XmlPullParser.START_TAG, null, pTagName); // vérifie qu'on est bien à la balise ouvrante tagName
		String text = nextTextSafe(xpp); // read text and continue at the closing tag, ie "</xxx>"
		xpp.require(XmlPullParser.END_TAG, null, pTagName); // vérifie la balise fermante
		// nextTag throws if non-whitespace text follows the closing tag.
		xpp.nextTag(); // s'arrête à la prochaine balise de collapse
		return text;
	}

	public static String readTextOptional(String pTagName, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String text = null;
		// Returns null without moving the parser when the current event is not this start tag.
		// Optional reads must therefore follow document order.
		if(xpp.getEventType() == XmlPullParser.START_TAG && pTagName.equals(xpp.getName()))
			text = readText(pTagName, xpp);
		return text;
	}

	public static String nextTextSafe(XmlPullParser xpp) throws XmlPullParserException, IOException {
		String text = xpp.nextText();
		// if the tag was empty, the text is not standing on the END_TAG,
		// so we must call next() to advance to END_TAG
		// if not, we have reached the END_TAG yet and we should do nothing
		// ==> En fait c'est supposé être toujours le cas, puisque nextText() ne s'arrête que sur une END_TAG
		if (xpp.getEventType() != XmlPullParser.END_TAG)
			xpp.next();
		return text;
	}

	public static int readInt(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String str = readText(tag, xpp);
		return parseInt(str);
	}

	public static float readFloat(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String str = readText(tag, xpp);
		return parseFloat(str);
	}

	public static boolean readBool(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String str = readText(tag, xpp);
		return parseBool(str);
	}

	/**
	 * The text must follow SimpleDate's "YYYY-MM-DD" layout.
	 */
	public static SimpleDate readDate(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String str = readText(tag, xpp);
		return parseDate(str);
	}

	public static String getAttrText(String name, XmlPullParser xpp) throws XmlPullParserException {
		String str = xpp.getAttributeValue(null, name);
		if (str == null)
			throw new XmlPullParserException("no such attribute: " + name);
		return str;
	}

	public static int getAttrInt(String name, XmlPullParser xpp) throws XmlPullParserException {
		String str = getAttrText(name, xpp);
		return parseInt(str);
	}

	public static float getAttrFloat(String name, XmlPullParser xpp) throws XmlPullParserException {
		String str = getAttrText(name, xpp);
		return parseFloat(str);
	}
	
	/**
	 * Public here, unlike in XmlPullHelper, so attribute and text values share the same conversion
	 * errors.
	 */
	public static int parseInt(String str) throws XmlPullParserException {
		int i;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("can't parse to int: " + str);
		}
		return i;
	}

	public static float parseFloat(String str) throws XmlPullParserException {
		float f;
		try {
			f = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("can't parse to float: " + str);
		}
		return f;
	}

	/**
	 * Strict like XmlPullHelper: "yes" and "no" throw.
	 */
	public static boolean parseBool(String str) throws XmlPullParserException {
		boolean result;
		if ("1".equals(str))
			result = true;
		else if ("0".equals(str))
			result = false;
		else
			throw new XmlPullParserException("can't parse to bool: " + str);
		return result;
	}

	public static SimpleDate parseDate(String str) throws XmlPullParserException {
		SimpleDate d;
		try {
			// Any failure, such as a short string or non-digits, becomes an XmlPullParserException
			// naming the text.
			d = new SimpleDate(str);
		} catch (Exception e) {
			throw new XmlPullParserException("can't parse to SimpleDate: " + str);
		}
		return d;
	}

}
