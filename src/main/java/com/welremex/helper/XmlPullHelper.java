package com.welremex.helper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullHelper {

	/**
	 * The parser must stand before the opening tag. It ends on the matching closing tag, so the
	 * caller advances from there.
	 */
	public static String readText(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		// starting tag, ie "<xxx>"
		xpp.nextTag();
		// Throws if the next tag has another name, which catches elements read out of order.
		xpp.require(XmlPullParser.START_TAG, null, tag);
		// read text and continue at the closing tag, ie "</xxx>"
		String text = nextTextSafe(xpp);
		// closing tag
		xpp.require(XmlPullParser.END_TAG, null, tag);
		return text;
	}

	public static String nextTextSafe(XmlPullParser xpp) throws XmlPullParserException, IOException {
		String text = xpp.nextText();
		// if the tag was empty, the text is not standing on the END_TAG,
		// so we must call next() to advance to END_TAG
		// if not, we have reached the END_TAG yet and we should do nothing
		if (xpp.getEventType() != XmlPullParser.END_TAG)
			xpp.next();
		return text;
	}

	public static int readInt(String tag, XmlPullParser xpp) throws IOException, XmlPullParserException {
		String str = readText(tag, xpp);
		// There is no empty-text default here. Empty text throws XmlPullParserException, unlike
		// XmlHelper.getInt.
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

	public static String getAttrText(String name, XmlPullParser xpp) throws XmlPullParserException {
		// A null namespace looks the attribute up by its bare name.
		String str = xpp.getAttributeValue(null, name);
		if (str == null)
			throw new XmlPullParserException("no such attribute: " + name);
		return str;
	}

	public static int getAttrInt(String name, XmlPullParser xpp) throws XmlPullParserException {
		String str = getAttrText(name, xpp);
		return parseInt(str);
	}

	/**
	 * NumberFormatException is converted so callers deal with a single parser exception type.
	 */
	private static int parseInt(String str) throws XmlPullParserException {
		int i;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("can't parse to int: " + str);
		}
		return i;
	}

	private static float parseFloat(String str) throws XmlPullParserException {
		float f;
		try {
			f = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("can't parse to float: " + str);
		}
		return f;
	}

	private static boolean parseBool(String str) throws XmlPullParserException {
		boolean result;
		// Only "1" or "0" is accepted. Unlike XmlHelper.getBool, "yes" and "no" throw.
		if ("1".equals(str))
			result = true;
		else if ("0".equals(str))
			result = false;
		else
			throw new XmlPullParserException("can't parse to bool: " + str);
		return result;
	}

}
