/*
 * Holds the restaurant's settings as plain fields: contact details, address, opening texts, order
 * options and feature flags.
 */
package com.zenvanix.r167;

public class Item_Infos {
	/**
	 * SplashActivity reads these three flags and turns off App.init.dailies_available when none of
	 * them is true.
	 */
	public boolean is_formule;
	public boolean is_platdujour;
	public boolean is_suggestions;
	public String Desc_Resto;
	public String Data_Version;
	public String data_version_image;
	public String Nom_Resto;
	public String Nom_AppStore;
	public String AppStore_ID;
	public String Mail_Resto;
	public String Soir_Avail;
	public String Midi_Avail;
	
	public String Tel_Resto;
	public String Tel_Resto2;
	/**
	 * The coordinates are held both as text and as float fields. Nothing here keeps the two forms
	 * in step.
	 */
	public String Adress_Long;
	public String Adress_Lat;
	public float Adress_Long_float;
	public float Adress_Lat_float;
	public String Adress_Street;
	public String Adress_Postal;
	public String Adress_Town;
	
	public String background;
	public String description;
	public String opening;
	public String cuisine;
	public String pay;
	public String delivery_confirmation;
	public String takeaway_confirmation;
	public String preorder_confirmation;
	public String welcome_message;
	public String resa_confirmation_message;
	public String currency;
	public String order_conditions;
	/**
	 * The order option flags are kept next to their confirmation texts above.
	 */
	public boolean delivery;
	public boolean takeaway;
	public boolean preorder;
	public boolean order_connected;
	public boolean fb_available;
	public String fb_app_key;
	public String fb_secret_key;
	public String close_pm;
	public String open_pm;
	public String close_am;
	public String open_am;
}
