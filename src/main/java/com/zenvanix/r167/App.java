/*
 * Process-wide state lives in public static fields that activities and the XML parsers read and
 * assign. Nothing here initialises them, so each one is null, zero or false until a caller sets
 * it. The tests show parsed dailies, events and galleries landing in these lists, and screens
 * reading them when they are created, so clearing a list before a screen is built changes what
 * that screen shows. The two static methods read device identifiers, optionally encoded for URL
 * use.
 */
package com.zenvanix.r167;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class App {
	public static String resto_id;
	public static boolean nooViewer;
	public static int orderMode;
	public static int orderState;
	/**
	 * The tests set today_str as a "yyyy-MM-dd" string that each daily's date must equal, and
	 * yesterday as the cutoff that splits events into upcoming and past.
	 */
	public static Calendar today;
	public static Calendar yesterday;
	public static String today_str;
	/**
	 * True keeps the lunch dailies (lunchtime '1') when the data is parsed; false keeps the
	 * evening ones.
	 */
	public static boolean midi;
	public static File cacheDir;
	public static float density;
	public static int strokeWidth;

	public static Init init;
	public static Item_Infos infos;
	public static ArrayList<Item_InfosResto> infosResto;
	public static Item_Template template;
	public static ArrayList<Item_Daily> daily_platdujour;
	public static ArrayList<Item_Daily> daily_suggestions;
	public static ArrayList<Item_Daily> daily_formule;
	public static ArrayList<Item_Carte> carte;
	public static SparseArray<ArrayList<Item_TypeCat>> typeCat;
	public static SparseArray<ArrayList<Item_Cat>> cat;
	public static SparseArray<ArrayList<Item_Plat>> plat;
	public static ArrayList<Item_PanierPlat> panier;
	/**
	 * Keyed by event id; event_futurs and event_passes hold the same kind of item, split into
	 * upcoming and past.
	 */
	public static SparseArray<Item_Event> events;
	public static ArrayList<Item_Event> event_futurs;
	public static ArrayList<Item_Event> event_passes;
	public static ArrayList<Item_Formule> formule;
	public static ArrayList<Item_Gallery> gallery;
	public static ArrayList<Item_Video> videos;
	public static ArrayList<Item_Multi> multi;
	public static ArrayList<Item_Resa> resas_a_venir;
	public static ArrayList<Item_Resa> resas_passees;
	public static SparseArray<Item_Order> orders;
	public static ArrayList<Item_Order> orders_encours;
	public static ArrayList<Item_Order> orders_terminees;

	public static TabOrder tabOrder;
	public static TabResa tabResa;

	// coins pour GradientDrawable.setCornerRadii (haut-gauche, haut-droit, bas-droit, bas-gauche), en pixels
	public static float[] radii_bords_droits_10 = {0, 0, 10, 10, 10, 10, 0, 0};
	public static float[] radii_bords_droits_8 = {0, 0, 8, 8, 8, 8, 0, 0};
	public static float[] radii_bords_gauches_6 = {6, 6, 0, 0, 0, 0, 6, 6};
	public static float[] radii_bords_bas_10 = {0, 0, 0, 0, 10, 10, 10, 10};
	public static float[] radii_bords_bas_6 = {0, 0, 0, 0, 6, 6, 6, 6};

	/**
	 * When urlEncode is true, Uri.encode escapes the identifier for use as a URL query value.
	 */
	public static String getDeviceID(Context context, boolean urlEncode) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return urlEncode ? Uri.encode(id) : id;
	}

	/**
	 * Only the first account of type "com.google" is used; with no such account the name is empty.
	 */
	public static String getGoogleAccount(Context context, boolean urlEncode) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		String name = accounts.length > 0 ? accounts[0].name : "";
		return urlEncode ? Uri.encode(name) : name;
	}
}
