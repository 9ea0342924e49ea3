/*
 * Loads the app configuration from XML into a fresh App.init through SAX callbacks. The Conf
 * element supplies URLs, image paths, tab titles, tab availability flags and the tab configuration
 * string. The Context passed to the constructor is used only to fetch resource strings that serve
 * as title fallbacks. The dailies fallback also depends on App.midi.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandlerInit extends DefaultHandler {
	Context context;
	
	/**
	 * The Context is kept because startElement needs it for getString on the fallback titles.
	 */
	public XmlHandlerInit(final Context _context) {
		context = _context;
	}

	/**
	 * A new Init is built on every parse, so no values from an earlier configuration carry over.
	 */
	public void startDocument() {
		App.init = new Init();
	}

	public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
		if ("CONFDATA".equals(localName)) {
			return;
		}

		// init
		else if ("Conf".equals(localName)) {
			App.init.main_url = MyXML.getString(attr, "main_url");
			App.init.droid_url = MyXML.getString(attr, "droid_url");
			App.init.droid_c2dm_sender = MyXML.getString(attr, "droid_c2dm_sender");
			App.init.data_url = MyXML.getString(attr, "data_url");
			App.init.gallery_url = MyXML.getString(attr, "gallery_url");

			App.init.gallery_path = MyXML.getString(attr, "gallery_path");
			App.init.carte_img_path_typecat = MyXML.getString(attr, "carte_img_path_typecat");
			App.init.carte_img_path_scat = MyXML.getString(attr, "carte_img_path_scat");
			App.init.avatar_path = MyXML.getString(attr, "avatar_path");
			App.init.events_img_path = MyXML.getString(attr, "events_img_path");

			App.init.order_add = MyXML.getString(attr, "order_add");

			App.init.tabs_conf = MyXML.getString(attr, "tabs_conf");

			// MyXML.replaceIfEmpty receives the read value and a resource string. For dailies,
			// that string is CeMidi when App.midi is true and CeSoir otherwise.
			App.init.dailies_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "dailies_title"), context.getString(App.midi ? R.string.CeMidi : R.string.CeSoir));
			// menu_title and formule_title have no resource fallback and are stored as read.
			App.init.menu_title = MyXML.getString(attr, "menu_title");
			App.init.formule_title = MyXML.getString(attr, "formule_title");
			App.init.events_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "events_title"), context.getString(R.string.Agenda));
			// map_title and multi_title share the same fallback resource, R.string.Infos.
			App.init.map_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "map_title"), context.getString(R.string.Infos));
			App.init.gallery_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "gallery_title"), context.getString(R.string.Galeries));
			App.init.multi_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "multi_title"), context.getString(R.string.Infos));

			App.init.tonight_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "tonight_title"), context.getString(R.string.CeSoir));
			App.init.resa_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "resa_title"), context.getString(R.string.Reservations));
			App.init.order_title = MyXML.replaceIfEmpty(MyXML.getString(attr, "order_title"), context.getString(R.string.Commandes));

			// The availability flags are read independently of the titles above.
			App.init.dailies_available = MyXML.getBool(attr, "dailies_available");
			App.init.menu_available = MyXML.getBool(attr, "menu_available");
			App.init.formule_available = MyXML.getBool(attr, "formule_available");
			App.init.events_available = MyXML.getBool(attr, "events_available");
			App.init.map_available = MyXML.getBool(attr, "map_available");
			App.init.gallery_available = MyXML.getBool(attr, "gallery_available");
			App.init.multi_available = MyXML.getBool(attr, "multi_available");

			App.init.tonight_available = MyXML.getBool(attr, "tonight_available");
			App.init.resa_available = MyXML.getBool(attr, "resa_available");
			App.init.order_available = MyXML.getBool(attr, "order_available");
		}

		else {
			// Unknown elements are logged at error level but otherwise ignored, so parsing
			// continues.
			Log.e("noo", "XmlHandlerInit: nom inconnu: " + localName);
		}
	}

}
