/*
 * Reads typed values from SAX attributes by name. getString is the single entry point: a missing
 * attribute throws SAXException. Most typed readers then swap bad text for a default, 0, false,
 * black or null, and log it, while getInt and getFloat let non-numeric text throw
 * NumberFormatException. getDate parses with one static MySql-style formatter shared by every
 * call.
 */
package com.welremex.helper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlHelper {

	@SuppressLint("SimpleDateFormat")
	private final static DateFormat MysqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // Format de date MySql
	
	/** <b>type XML:</b> string */
	public static String getString(Attributes attributes, String attr) throws SAXException {
		String value = attributes.getValue(attr);
		// Attributes.getValue gives null only for an absent attribute, so an empty value still
		// passes.
		if(value==null) {
			Log.e("noo", "attribute '"+attr+"' not found");
			throw new SAXException("attribute '"+attr+"' not found");
		}
		return value;
	}
	
	/** <b>type XML:</b> integer */
	public static int getInt(Attributes attributes, String attr) throws SAXException {
		String value = getString(attributes, attr);
		// Empty text gives 0, and any other non-numeric text throws NumberFormatException out of
		// this method.
		return "".equals(value) ? 0 : Integer.parseInt(value);
	}

	/** <b>type XML:</b> integer array [0, 1, 2] */
	public static int[] getIntArray(Attributes attributes, String attr) throws SAXException {
		String array_str = getString(attributes, attr);
		if("".equals(array_str))
			return new int[0];
		// "1,2,3" gives [1, 2, 3]. Parts are not trimmed, so in "1, 2" the part " 2" fails
		// parsing.
		String[] split = array_str.split(",");
		int[] result = new int[split.length];
		for(int i=0; i<result.length;i++) {
			try{
				// A failed entry keeps the 0 the new array was filled with.
				result[i]=Integer.parseInt(split[i]);
			}
			catch(NumberFormatException e) {
				Log.w("noo", "'"+attr+"': int not parsed in array: '"+array_str+"' (replaced by 0)");
				e.printStackTrace();
			}
		}
		return result;
	}

	/** <b>type XML:</b> float */
	public static float getFloat(Attributes attributes, String attr) throws SAXException {
		String value = getString(attributes, attr);
		return getFloat(value, attr);
	}

	public static float getFloat(String value, String attr) {
		float result = 0f;
		// Only empty text is replaced by 0; other bad text throws NumberFormatException from
		// Float.parseFloat.
		if("".equals(value)) {
			Log.w("noo", "'"+attr+"': float not parsed: '"+value+"' (replaced by 0)");
		} else {
			result = Float.parseFloat(value);
		}
		return result;
	}

	/** <b>type XML:</b> 1/0 | yes/no */
	public static boolean getBool(Attributes attributes, String attr) throws SAXException {
		boolean result = false;
		String value = getString(attributes, attr);
		// The match is exact and case-sensitive: "Yes" or "true" fall to the warning branch and
		// give false.
		if("1".equals(value) || "yes".equals(value)) {
			result = true;
		}
		else if("0".equals(value) || "no".equals(value)) {
			;
		}
		else {
			Log.w("noo", attr+": attendu '0', 'no', '1' ou 'yes', reçu '"+value+"' (remplacé par false)");
		}
		return result;
	}
	
	/** <b>type XML:</b>  HTML color, as accepted by Color.parseColor() */
	public static int getColor(Attributes attributes, String tag) throws SAXException {
		int result;
		String value = getString(attributes, tag);
		try {
			// parseColor takes "#RRGGBB", "#AARRGGBB" or a known color name; anything else throws
			// and the result becomes opaque black.
			result = Color.parseColor(value);
		}
		catch (Exception e) {
			Log.w("noo", tag+": color not parsed: '"+value+"' (replaced by black)");
			result = Color.BLACK;
		}
		return result;
	}
	
	/** <b>type XML:</b> date "2013-11-14 14:45" au format MySql (avec minutes!) */
	public static Calendar getDate(Attributes attributes, String tag) throws SAXException {
		Calendar result;
		String value = getString(attributes, tag);
		try {
			Date date = MysqlDateFormat.parse(value);
			result = Calendar.getInstance();
			result.setTime(date);
		} catch (Exception e) {
			Log.e("noo", tag+": date not parsed: '"+value+"' (replaced by null)");
			// A bad date returns null rather than throwing, so callers must check it.
			result = null;
		}
		return result;
	}
	
	/** Si la chaine est vide, remplace par la chaine par défaut */
	public static String replaceIfEmpty(String sPropForced, String sPropDefault) {
		// A null sPropForced is not equal to "" and is returned as it is.
		return !"".equals(sPropForced) ? sPropForced : sPropDefault;
	}
	
}
