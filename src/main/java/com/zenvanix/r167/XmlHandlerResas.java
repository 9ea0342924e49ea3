/*
 * Parses a reservations XML document and splits each resa element into App.resas_a_venir or
 * App.resas_passees. Both lists are recreated in startDocument and sorted by their natural order
 * in endDocument.
 */
package com.zenvanix.r167;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandlerResas extends DefaultHandler {

	public void startDocument() {
		App.resas_a_venir = new ArrayList<Item_Resa>();
		App.resas_passees = new ArrayList<Item_Resa>();
	}

	public void endDocument() {
		Collections.sort(App.resas_a_venir);
		Collections.sort(App.resas_passees);
	}

	public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
		if ("data".equals(localName)) {
			return;
		}

		else if ("resa".equals(localName)) {
			Item_Resa resa = new Item_Resa();
			resa.id = MyXML.getInt(attr, "id");
			resa.note = MyXML.getString(attr, "note");
			resa.couverts = MyXML.getInt(attr, "couverts");
			resa.status = MyXML.getInt(attr, "status");
			resa.note_resto = MyXML.getString(attr, "note_resto");
			resa.date = MyXML.getDate(attr, "date");

			// Status 2 is always past. Status 1 is past only once App.today is after its date. Any
			// other status, for example 0, stays upcoming whatever the date.
			if (resa.status == 2 || (resa.status == 1 && App.today.after(resa.date))) {
				App.resas_passees.add(resa);
			}
			else {
				App.resas_a_venir.add(resa);
			}
		}

		else {
			Log.w("noo", "XmlHandlerResas: element inconnu: " + localName);
		}
	}

}
