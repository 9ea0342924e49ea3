/*
 * Rebuilds the app's shared data in App from a restaurant data XML document, read through SAX
 * callbacks. startDocument swaps every App collection for a new empty one, so each parse starts
 * from nothing. startElement turns each known element's attributes into an item and files it into
 * a list, or into a SparseArray bucket keyed by a parent id. endDocument then sorts several of the
 * flat lists and adjusts the currency. How dailies and events are filed depends on App.midi,
 * App.today_str and App.yesterday, and a gallery can only link to events that appear earlier in
 * the document.
 */
package com.zenvanix.r167;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandlerGetdata extends DefaultHandler {

	/**
	 * Runs before any element callback. Each shared collection is replaced rather than cleared, so
	 * code still holding a previous list keeps its old content. The cart in App.panier is also
	 * emptied on every reload.
	 */
	public void startDocument() {
		App.infos = new Item_Infos();
		App.infosResto = new ArrayList<Item_InfosResto>();
		
		App.template = new Item_Template();
		
		App.daily_platdujour = new ArrayList<Item_Daily>();
		App.daily_suggestions = new ArrayList<Item_Daily>();
		App.daily_formule = new ArrayList<Item_Daily>();
		
		App.carte = new ArrayList<Item_Carte>();
		// These three maps form the menu tree. typeCat is keyed by carte_id, cat by type_cat, and
		// plat by top_cat_id.
		App.typeCat = new SparseArray<ArrayList<Item_TypeCat>>();
		App.cat = new SparseArray<ArrayList<Item_Cat>>();
		App.plat = new SparseArray<ArrayList<Item_Plat>>();
		
		App.panier = new ArrayList<Item_PanierPlat>();
		
		App.events = new SparseArray<Item_Event>();
		App.event_futurs = new ArrayList<Item_Event>();
		App.event_passes = new ArrayList<Item_Event>();

		App.formule = new ArrayList<Item_Formule>();
		
		App.gallery = new ArrayList<Item_Gallery>();
		
		App.videos = new ArrayList<Item_Video>();
		
		App.multi = new ArrayList<Item_Multi>();
	}
	
	/**
	 * startElement only appends, so sorting waits until every element has been read; each order
	 * comes from the item class's natural ordering. App.formule, App.multi, App.videos, the daily
	 * lists and the SparseArray buckets are not sorted here.
	 */
	public void endDocument() {
		Collections.sort(App.carte);
		
		Collections.sort(App.infosResto);
		
		Collections.sort(App.event_futurs);
		Collections.sort(App.event_passes);
		
		Collections.sort(App.gallery);
		
		// The literal comes first, so a null currency is simply left alone. Only the exact code
		// "CFP" becomes "F"; any other value stays as read.
		if ("CFP".equals(App.infos.currency)) {
			App.infos.currency = "F"; 
		}
	}
	
	/**
	 * Dispatch uses only localName; uri and qName are ignored. SAX fills localName only when the
	 * parser is namespace-aware, and an empty localName would send every element to the
	 * unknown-element warning.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
		// The root element carries no data of its own.
		if ("Data".equals(localName)) {
			return;
		}
		
		// Infos
		else if ("Infos".equals(localName)) {
			// Infos writes into the single App.infos object, so if the element appeared twice, the
			// later values would overwrite the earlier ones.
			App.infos.Nom_Resto = MyXML.getString(attr, "Nom_Resto");
			App.infos.Nom_AppStore = MyXML.getString(attr, "Nom_AppStore");
			App.infos.AppStore_ID = MyXML.getString(attr, "AppStore_ID");
			App.infos.Desc_Resto = MyXML.getString(attr, "Desc_Resto");
			App.infos.Adress_Street = MyXML.getString(attr, "Adress_Street");
			App.infos.Adress_Postal = MyXML.getString(attr, "Adress_Postal");
			App.infos.Adress_Town = MyXML.getString(attr, "Adress_Town");
			App.infos.Adress_Long = MyXML.getString(attr, "Adress_Long");
			// Each coordinate is kept twice: as the raw string and as a float parsed from that
			// same string.
			App.infos.Adress_Long_float = MyXML.getFloat(App.infos.Adress_Long, "Adress_Long");
			App.infos.Adress_Lat = MyXML.getString(attr, "Adress_Lat");
			App.infos.Adress_Lat_float = MyXML.getFloat(App.infos.Adress_Lat, "Adress_Lat");
			App.infos.is_platdujour = MyXML.getBool(attr, "is_platdujour");
			App.infos.is_suggestions = MyXML.getBool(attr, "is_suggestions");
			App.infos.is_formule = MyXML.getBool(attr, "is_formule");
			App.infos.Data_Version = MyXML.getString(attr, "Data_Version");
			App.infos.Tel_Resto = MyXML.getString(attr, "Tel_Resto");
			App.infos.Tel_Resto2 = MyXML.getString(attr, "Tel_Resto2");
			App.infos.Midi_Avail = MyXML.getString(attr, "Midi_Avail");
			App.infos.Soir_Avail = MyXML.getString(attr, "Soir_Avail");
			App.infos.Mail_Resto = MyXML.getString(attr, "Mail_Resto");
			App.infos.fb_available = MyXML.getBool(attr, "fb_available");
			App.infos.fb_app_key = MyXML.getString(attr, "fb_app_key");
			App.infos.fb_secret_key = MyXML.getString(attr, "fb_secret_key");
			App.infos.data_version_image = MyXML.getString(attr, "data_version_image");
			App.infos.cuisine = MyXML.getString(attr, "cuisine");
			App.infos.pay = MyXML.getString(attr, "pay");
			App.infos.description = MyXML.getString(attr, "description");
			App.infos.opening = MyXML.getString(attr, "opening");
			App.infos.welcome_message = MyXML.getString(attr, "welcome_message");
			App.infos.open_am = MyXML.getString(attr, "open_am");
			App.infos.close_am = MyXML.getString(attr, "close_am");
			App.infos.open_pm = MyXML.getString(attr, "open_pm");
			App.infos.close_pm = MyXML.getString(attr, "close_pm");
			App.infos.resa_confirmation_message = MyXML.getString(attr, "resa_confirmation_message");
			App.infos.currency = MyXML.getString(attr, "currency");
			App.infos.background = MyXML.getString(attr, "background");
			
			App.infos.order_connected = MyXML.getBool(attr, "order_connected");
			App.infos.order_conditions = MyXML.getString(attr, "order_conditions");
			App.infos.preorder = MyXML.getBool(attr, "preorder");
			App.infos.preorder_confirmation = MyXML.getString(attr, "preorder_confirmation");
			// Takeaway and delivery are read only when order_connected is true. Otherwise they are
			// forced off with empty confirmations, whatever the XML holds.
			if (App.infos.order_connected) {
				App.infos.takeaway = MyXML.getBool(attr, "takeaway");
				App.infos.takeaway_confirmation = MyXML.getString(attr, "takeaway_confirmation");
				App.infos.delivery = MyXML.getBool(attr, "delivery");
				App.infos.delivery_confirmation = MyXML.getString(attr, "delivery_confirmation");
			}
			else {
				App.infos.takeaway = false;
				App.infos.takeaway_confirmation = "";
				App.infos.delivery = false;
				App.infos.delivery_confirmation = "";
			}
		}
		
		// InfosResto
		else if ("InfosResto".equals(localName)) {
			// Items are appended in document order and sorted later in endDocument.
			Item_InfosResto infosResto = new Item_InfosResto();
			infosResto.id = MyXML.getInt(attr, "id");
			infosResto.type = MyXML.getInt(attr, "type");
			infosResto.title = MyXML.getString(attr, "title");
			infosResto.content = MyXML.getString(attr, "content");
			infosResto.multi_id = MyXML.getInt(attr, "multi_id");
			App.infosResto.add(infosResto);
		}

		// Template
		else if ("Template".equals(localName)) {
			// Every colour goes through MyXML.getColor and is stored on the single App.template.
			App.template.color_bg_top = MyXML.getColor(attr, "color_bg_top");
			App.template.color_bg_bottom = MyXML.getColor(attr, "color_bg_bottom");
			App.template.color_gradient_top = MyXML.getColor(attr, "color_gradient_top");
			App.template.color_gradient_bottom = MyXML.getColor(attr, "color_gradient_bottom");
			App.template.color_main_border = MyXML.getColor(attr, "color_main_border");

			App.template.btn_gradient_top = MyXML.getColor(attr, "btn_gradient_top");
			App.template.btn_gradient_bottom = MyXML.getColor(attr, "btn_gradient_bottom");
			App.template.btn_gradient_top_selected = MyXML.getColor(attr, "btn_gradient_top_selected");
			App.template.btn_gradient_bottom_selected = MyXML.getColor(attr, "btn_gradient_bottom_selected");
			App.template.btn_text_color = MyXML.getColor(attr, "btn_text_color");
			App.template.btn_text_shad_color = MyXML.getColor(attr, "btn_text_shad_color");
			App.template.btn_sel_text_color = MyXML.getColor(attr, "btn_sel_text_color");
			App.template.btn_sel_text_shad_color = MyXML.getColor(attr, "btn_sel_text_shad_color");

			App.template.txt_main = MyXML.getColor(attr, "txt_main");
			App.template.txt_main_shad = MyXML.getColor(attr, "txt_main_shad");
			App.template.txt_bg = MyXML.getColor(attr, "txt_bg");
			App.template.txt_bg_shad = MyXML.getColor(attr, "txt_bg_shad");
			App.template.txt_alt = MyXML.getColor(attr, "txt_alt");
			App.template.txt_alt_shad = MyXML.getColor(attr, "txt_alt_shad");
			
			App.template.bg_navbar_top = MyXML.getColor(attr, "bg_navbar_top");
			App.template.bg_navbar_bottom = MyXML.getColor(attr, "bg_navbar_bottom");

			App.template.main_shadow = MyXML.getColor(attr, "main_shadow");
			App.template.badge_main = MyXML.getColor(attr, "badge_main");
			App.template.badge_sec = MyXML.getColor(attr, "badge_sec");
			App.template.badge_text = MyXML.getColor(attr, "badge_text");
			App.template.badge_main_bot = MyXML.getColor(attr, "badge_main_bot");
			App.template.badge_sec_bot = MyXML.getColor(attr, "badge_sec_bot");

			App.template.carte_content_top = MyXML.getColor(attr, "carte_content_top");
			App.template.carte_content_bottom = MyXML.getColor(attr, "carte_content_bottom");
			App.template.carte_main_top = MyXML.getColor(attr, "carte_main_top");
			App.template.carte_main_bottom = MyXML.getColor(attr, "carte_main_bottom");
			App.template.carte_txt = MyXML.getColor(attr, "carte_txt");
			App.template.carte_txt_shad = MyXML.getColor(attr, "carte_txt_shad");
			
			App.template.btn_nav_top = MyXML.getColor(attr, "btn_nav_top");
			App.template.btn_nav_bottom = MyXML.getColor(attr, "btn_nav_bottom");
			App.template.btn_nav_icon = MyXML.getColor(attr, "btn_nav_icon");
			App.template.btn_nav_icon_bottom = MyXML.getColor(attr, "btn_nav_icon_bottom");
			
			App.template.social_top = MyXML.getColor(attr, "social_top");
			App.template.social_bottom = MyXML.getColor(attr, "social_bottom");
			App.template.social_txt = MyXML.getColor(attr, "social_txt");
			App.template.social_shad = MyXML.getColor(attr, "social_shad");
		}
		
		// Daily
		else if ("Daily".equals(localName)) {
			Item_Daily daily = new Item_Daily();
			daily.id = MyXML.getInt(attr, "id");
			daily.name = MyXML.getString(attr, "name");
			daily.desc = MyXML.getString(attr, "desc");
			daily.date = MyXML.getString(attr, "date");
			daily.price = MyXML.getString(attr, "price");
			daily.dailytype = MyXML.getString(attr, "dailytype");
			daily.lunchtime = MyXML.getBool(attr, "lunchtime");
	
			// An entry is kept only when its lunchtime flag matches App.midi.
			if (daily.lunchtime == App.midi) {
				// Only entries for today are kept, by a plain string comparison with
				// App.today_str, so the date formats must match character for character.
				if (App.today_str.equals(daily.date)) {
					// Type "1" goes to plat du jour, "0" to suggestions and "3" to formule. Any
					// other code, such as "2", is logged and the entry is dropped.
					if ("1".equals(daily.dailytype)) {
						App.daily_platdujour.add(daily);
					}
					else if ("0".equals(daily.dailytype)) {
						App.daily_suggestions.add(daily);
					}
					else if ("3".equals(daily.dailytype)) {
						App.daily_formule.add(daily);
					}
					else {
						Log.w("noo", "dailytype inconnu: " + daily.dailytype);
					}
				}
			}
		}

		// Carte
		else if ("Carte".equals(localName)) {
			Item_Carte carte = new Item_Carte();
			carte.id = MyXML.getInt(attr, "id");
			carte.nom_carte = MyXML.getString(attr, "nom_carte");
			carte.image = MyXML.getString(attr, "image");
			carte.position_carte = MyXML.getInt(attr, "position_carte");
			carte.published = MyXML.getBool(attr, "published");
			App.carte.add(carte);
		}
		
		// TypeCat
		else if ("TypeCat".equals(localName)) {
			Item_TypeCat typeCat = new Item_TypeCat();
			typeCat.id = MyXML.getInt(attr, "id");
			typeCat.cat_name = MyXML.getString(attr, "cat_name");
			typeCat.carte_id = MyXML.getInt(attr, "carte_id");
			typeCat.position_maincarte = MyXML.getInt(attr, "position_maincarte");
			typeCat.image = MyXML.getString(attr, "image");
			// Get-or-create bucket: the first TypeCat for a carte_id creates its list, and later
			// ones append to it, so each bucket keeps document order.
			ArrayList<Item_TypeCat> at = App.typeCat.get(typeCat.carte_id);
			if (at == null) {
				at = new ArrayList<Item_TypeCat>();
				at.add(typeCat);
				App.typeCat.put(typeCat.carte_id, at);
			}
			else {
				at.add(typeCat);
			}
		}
		
		// Cat
		else if ("Cat".equals(localName)) {
			Item_Cat cat = new Item_Cat();
			cat.id = MyXML.getInt(attr, "id");
			cat.nom_cat = MyXML.getString(attr, "nom_cat");
			cat.type_cat = MyXML.getInt(attr, "type_cat");
			cat.position_cat = MyXML.getInt(attr, "position_cat");
			cat.image = MyXML.getString(attr, "image");
			// Same get-or-create grouping as above, keyed by type_cat.
			ArrayList<Item_Cat> ac = App.cat.get(cat.type_cat);
			if (ac == null) {
				ac = new ArrayList<Item_Cat>();
				ac.add(cat);
				App.cat.put(cat.type_cat, ac);
			}
			else {
				ac.add(cat);
			}
		}
		
		// Plat
		else if ("Plat".equals(localName)) {
			Item_Plat plat = new Item_Plat();
			plat.id = MyXML.getInt(attr, "id");
			plat.position_plat = MyXML.getInt(attr, "position_plat");
			plat.nom_plat = MyXML.getString(attr, "nom_plat");
			plat.prix_plat = MyXML.getString(attr, "prix_plat");
			plat.desc_plat = MyXML.getString(attr, "desc_plat");
			plat.top_cat_id = MyXML.getInt(attr, "top_cat_id");
			plat.price_detail = MyXML.getString(attr, "price_detail");
			plat.order_mode = MyXML.getBool(attr, "order_mode");
			
			// A price of "°" marks a dish with several prices. price_detail then holds names and
			// prices alternating, separated by "|". For example, "Small|5|Large|8" yields two
			// details, (Small, 5) and (Large, 8). imax rounds down, so with an odd count the
			// trailing name is dropped: "A|1|B" gives one detail.
			if ("°".equals(plat.prix_plat)) {
				plat.price_detail_array = new ArrayList<Item_Plat.Detail>();
				String[] elements = plat.price_detail.split("\\|");
				for (int i = 0, imax = elements.length / 2; i < imax; i++) {
					Item_Plat.Detail detail = plat.new Detail();
					detail.nom = elements[i*2];
					// Each price string is converted by Item_Plat.getPrix.
					detail.prix = Item_Plat.getPrix(elements[i*2+1]);
					plat.price_detail_array.add(detail);
				}
			}
			
			// Dishes are grouped under their top_cat_id with the same get-or-create pattern.
			ArrayList<Item_Plat> ap = App.plat.get(plat.top_cat_id);
			if (null == ap) {
				ap = new ArrayList<Item_Plat>();
				ap.add(plat);
				App.plat.put(plat.top_cat_id, ap);
			}
			else {
				ap.add(plat);
			}
		}
		
		// Event
		else if ("Event".equals(localName)) {
			Item_Event event = new Item_Event();
			event.id = MyXML.getInt(attr, "id");
			event.nom_event = MyXML.getString(attr, "nom_event");
			event.day_event = MyXML.getBool(attr, "day_event");
			event.desc_event = MyXML.getString(attr, "desc_event");

			event.date_event = MyXML.getString(attr, "date_event");
			event.date_end_event = MyXML.getString(attr, "date_end_event");
			event.time_deb = MyXML.getString(attr, "time_deb");
			event.time_fin = MyXML.getString(attr, "time_fin");
			event.image_name = MyXML.getString(attr, "image_name");

			// The substrings are taken at fixed positions, so the date must be laid out as
			// YYYY-MM-DD and the time must start with HH:MM. A shorter string throws
			// StringIndexOutOfBoundsException and a non-digit throws NumberFormatException; either
			// one escapes from the parse.
			event.begin_year_str = event.date_event.substring(0, 4); // 2011-02-14
			event.begin_month_str = event.date_event.substring(5, 7);
			event.begin_day_str = event.date_event.substring(8, 10);
			event.begin_hour_str = event.time_deb.substring(0, 2); // 01:02:03
			event.begin_minute_str = event.time_deb.substring(3, 5);
			event.begin_year = Integer.parseInt(event.begin_year_str);
			event.begin_month = Integer.parseInt(event.begin_month_str);
			event.begin_day = Integer.parseInt(event.begin_day_str);
			event.begin_hour = Integer.parseInt(event.begin_hour_str);
			event.begin_minute = Integer.parseInt(event.begin_minute_str);

			event.end_year_str = event.date_end_event.substring(0, 4); // 2011-02-14
			event.end_month_str = event.date_end_event.substring(5, 7);
			event.end_day_str = event.date_end_event.substring(8, 10);
			event.end_hour_str = event.time_fin.substring(0, 2); // 01:02:03
			event.end_minute_str = event.time_fin.substring(3, 5);
			event.end_year = Integer.parseInt(event.end_year_str);
			event.end_month = Integer.parseInt(event.end_month_str);
			event.end_day = Integer.parseInt(event.end_day_str);
			event.end_hour = Integer.parseInt(event.end_hour_str);
			event.end_minute = Integer.parseInt(event.end_minute_str);

			// GregorianCalendar months are zero-based, hence month - 1: "2011-02-14" gives index
			// 1, which is February. Seconds are not set.
			event.begin_date = new GregorianCalendar(event.begin_year, event.begin_month - 1, event.begin_day, event.begin_hour, event.begin_minute);
			event.end_date = new GregorianCalendar(event.end_year, event.end_month - 1, event.end_day, event.end_hour, event.end_minute);

			// An event counts as past only if App.yesterday is strictly after its start. A start
			// at or after App.yesterday puts it in the future list.
			if (App.yesterday.after(event.begin_date)) {
				event.futur = false;
				App.event_passes.add(event);
			}
			else {
				event.futur = true;
				App.event_futurs.add(event);
			}
			
			// Events are indexed by id for the gallery lookup below. A duplicate id replaces the
			// earlier map entry, but both events stay in the future/past lists.
			App.events.put(event.id, event);
		}
		
		// Formule
		else if ("Formule".equals(localName)) {
			Item_Formule formule = new Item_Formule();
			formule.id = MyXML.getInt(attr, "id");
			formule.nom = MyXML.getString(attr, "nom");
			formule.content = MyXML.getString(attr, "content");
			formule.prix = MyXML.getString(attr, "prix");
			formule.image = MyXML.getString(attr, "image");
			
			// The argument is a regex, so the pipes are escaped. Each "||" becomes a line break:
			// "Entrée||Dessert" turns into "Entrée\nDessert".
			formule.content = formule.content.replaceAll("\\|\\|", "\n");

			// Inserting at index 0 leaves App.formule in reverse document order, and endDocument
			// does not re-sort it.
			App.formule.add(0, formule);
	
		}

		// Gallery
		else if ("Gallery".equals(localName)) {
			Item_Gallery gallery = new Item_Gallery();
			gallery.id = MyXML.getInt(attr, "id");
			gallery.nom_galerie = MyXML.getString(attr, "nom_galerie");
			gallery.event_id = MyXML.getInt(attr, "event_id");
			gallery.description_galerie = MyXML.getString(attr, "description_galerie");
			gallery.file_galerie = MyXML.getString(attr, "file_galerie");
			gallery.is_home_galerie = MyXML.getBool(attr, "is_home_galerie");
			gallery.preview_image = MyXML.getString(attr, "preview_image");
			gallery.crea_date = MyXML.getString(attr, "crea_date");

			// crea_date is cut at fixed positions and needs the full "YYYY-MM-DD HH:MM:SS" layout
			// of at least 19 characters; otherwise it throws as the event dates do.
			int year = Integer.parseInt(gallery.crea_date.substring(0, 4)); // 2011-02-14 01:02:03
			int month = Integer.parseInt(gallery.crea_date.substring(5, 7));
			int day = Integer.parseInt(gallery.crea_date.substring(8, 10));
			int hour = Integer.parseInt(gallery.crea_date.substring(11, 13));
			int minute = Integer.parseInt(gallery.crea_date.substring(14, 16));
			int second = Integer.parseInt(gallery.crea_date.substring(17, 19));
			gallery.date = new GregorianCalendar(year, month - 1, day, hour, minute, second);

			// associer à l'event (s'il y en a un)?
			if (gallery.event_id != 0) {
				Log.v("noo", "galerie " + gallery.nom_galerie + " : event " + gallery.event_id);
				Item_Event event = App.events.get(gallery.event_id);
				if (event == null) {
					Log.w("noo", "l'event " + gallery.event_id + " n'existe pas (gallery " + gallery.id + ")");
				}
				else {
					// The link is stored on the event as the gallery id. A later gallery naming
					// the same event overwrites it.
					event.gallery = gallery.id;
					Log.v("noo", "galerie " + gallery.nom_galerie + " (" + gallery.id + ") associée à l'event " + event.nom_event + " (" + event.id + ")");
				}
			}

			App.gallery.add(gallery);
		}
		
		// Multi
		else if ("Multi".equals(localName)) {
			Item_Multi multi = new Item_Multi();
			multi.id = MyXML.getInt(attr, "id");
			multi.name = MyXML.getString(attr, "name");
			multi.street = MyXML.getString(attr, "street");
			multi.postal = MyXML.getString(attr, "postal");
			multi.town = MyXML.getString(attr, "town");
			multi.latitude = MyXML.getFloat(attr, "latitude");
			multi.longitude = MyXML.getFloat(attr, "longitude");
			multi.note = MyXML.getString(attr, "note");
			multi.image = MyXML.getString(attr, "image");
			multi.phone = MyXML.getString(attr, "phone");

			App.multi.add(multi);
		}
		
		// Video
		else if ("Video".equals(localName)) {
			Item_Video video = new Item_Video();
			video.id = MyXML.getInt(attr, "id");
			video.title = MyXML.getString(attr, "title");
			video.description = MyXML.getString(attr, "description");
			video.youtube_id = MyXML.getString(attr, "youtube_id");
			
			App.videos.add(video);
		}
		
		else {
			// Unknown elements are logged and skipped rather than treated as errors, so parsing
			// carries on.
			Log.w("noo", "XmlHandlerGetdata: element inconnu: " + localName);
		}
	}

}
