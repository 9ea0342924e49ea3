/*
 * Static helpers that read typed values from SAX attributes, so parse handlers get one rule per
 * type. A missing attribute always raises SAXException through getString. An empty value becomes 0
 * for numbers, and bad booleans, colours and dates fall back to false, black and null with a log
 * entry.
 */
package com.zenvanix.r167;

import android.graphics.Color;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MyXML {
	/**
	 * Minute precision: text such as 2023-04-05 18:30 follows this pattern.
	 */
	static private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static String getString(Attributes attributes, String key) throws SAXException {
		String string = attributes.getValue(key);
		// Raising SAXException lets a missing attribute abort the whole parse, which the caller
		// can then catch as a parse failure.
		if (string == null) {
			Log.e("noo", "attribute '"+key+"' not found");
			throw new SAXException("attribute '"+key+"' not found");
		}
		return string;
	}

	public static int getInt(Attributes attributes, String key) throws SAXException {
		String str = getString(attributes, key);
		int n;
		// Empty text yields 0 with a warning.
		if ("".equals(str)) {
			Log.w("noo", "'"+key+"': int not parsed: '"+str+"' (replaced by 0)");
			n = 0;
		}
		else {
			// Any other non-numeric text makes parseInt throw NumberFormatException, which is not
			// a SAXException and so propagates unchanged.
			n = Integer.parseInt(str);
		}
		return n;
	}

	public static float getFloat(Attributes attributes, String key) throws SAXException {
		String str = getString(attributes, key);
		return getFloat(str, key);
	}
	
	/**
	 * Shared by the attribute overload and by callers that already hold the text. The same
	 * empty-gives-0 rule applies here.
	 */
	public static float getFloat(String str, String key) {
		float n;
		// TODO: tester si 'null' peut arriver
		if ("".equals(str)) {
			Log.w("noo", "'"+key+"': float not parsed: '"+str+"' (replaced by 0)");
			n = 0.0f;
		}
		else {
			n = Float.parseFloat(str);
		}
		return n;
	}
	
	public static boolean getBool(Attributes attributes, String key) throws SAXException {
		boolean b = false;
		String str = getString(attributes, key);
		// Only "1" and "yes" give true.
		if ("1".equals(str) || "yes".equals(str)) {
			b = true;
		}
		else if (!("0".equals(str) || "no".equals(str))) {
			Log.w("noo", key+": attendu '0', 'no', '1' ou 'yes', reçu '"+str+"' (remplacé par false)");
		}
		return b;
	}

	public static int getColor(Attributes attributes, String key) throws SAXException {
		int c;
		String str = getString(attributes, key);
		try {
			// Color.parseColor accepts forms such as #RRGGBB. A failure is caught and the result
			// becomes black.
			c = Color.parseColor(str);
		}
		catch (Exception e) {
			Log.w("noo", key+": color not parsed: '"+str+"' (replaced by black)");
			c = Color.BLACK;
		}
		return c;
	}
	
	public static Calendar getDate(Attributes attributes, String key) throws SAXException {
		Calendar calendar;
		String str = getString(attributes, key);
		try {
			// A fresh Calendar is built on each call, so callers can change it freely.
			Date d = dateFormat.parse(str);
			calendar = Calendar.getInstance();
			calendar.setTime(d);
		}
		catch (Exception e) {
			// An unparseable date returns null, so callers must handle a null Calendar.
			Log.e("noo", key+": date not parsed: '"+str+"' (replaced by null)");
			calendar = null;
		}
		return calendar;
	}

	public static String replaceIfEmpty(String custom, String defaut) {
		// Replaces only an exactly empty string. A null custom value is returned as null.
		return ("".equals(custom)) ? defaut : custom;
	}
}
