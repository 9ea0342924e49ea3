/*
 * SAX handler that rebuilds the shared order collections from an orders XML stream. startDocument
 * replaces App.orders, App.orders_encours and App.orders_terminees with empty ones. Each
 * "commande" element becomes an Item_Order registered by id and placed in the in-progress or
 * finished list by its statut. Each "plat" element is attached to its order through commande_id,
 * so it must come after its commande in the document; otherwise it is logged and dropped.
 */
package com.zenvanix.r167;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandlerCommandes extends DefaultHandler {

	public XmlHandlerCommandes() {
	}
	
	public void startDocument() {
		
		// New collections are created on each parse, so nothing from a previous parse survives.
		App.orders=new SparseArray<Item_Order>();
		App.orders_encours=new ArrayList<Item_Order>();
		App.orders_terminees=new ArrayList<Item_Order>();
	}
	
	public void endDocument() {
	}
	
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
    	
    	if("data".equals(localName)) {
    		// racine ignorée
    	} else if("commande".equals(localName)) {
    		
    		Item_Order o=new Item_Order();
    		
    		o.id=MyXML.getInt(attr,"id");
    		o.code=MyXML.getInt(attr,"code");
    		o.type=MyXML.getInt(attr,"type");
    		o.statut=MyXML.getInt(attr,"statut");
    		o.crea_date=MyXML.getDate(attr,"crea_date");
    		o.prix_sup=MyXML.getFloat(attr,"prix_sup");
    		o.prix_total=MyXML.getFloat(attr,"prix_total");
    		o.note_resto=MyXML.getString(attr,"note_resto");

    		// With a duplicate id the SparseArray keeps the later order, yet both orders still go
    		// into the lists below.
    		App.orders.append(o.id, o);
    		
    		// Statut 0 or 1 counts as in progress; 2 and above go to the finished list.
    		if(o.statut<=1) {
    			App.orders_encours.add(o);
    		} else {
    			App.orders_terminees.add(o);
    		}
    		
    	} else if("plat".equals(localName)) {
    		
    		Item_OrderPlat p=new Item_OrderPlat();
    		
    		p.commande_id=MyXML.getInt(attr,"commande_id");
    		p.qte=MyXML.getInt(attr,"qte");
    		p.nom_plat=MyXML.getString(attr,"nom_plat");
    		p.prix_unitaire=MyXML.getFloat(attr,"prix_unitaire");
    		p.note=MyXML.getString(attr,"note");    		
    		
    		// Returns null when no commande with this id has been parsed yet.
    		Item_Order o=App.orders.get(p.commande_id);
    		if(o==null) {
    			Log.w("noo","commande_id = "+p.commande_id+" (n'existe pas)");
    		} else {
    			o.plats.add(p);
    		}
    		
    	} else {    		
    		// Unknown elements are only logged; parsing continues.
    		Log.w("noo","XmlHandlerCommandes: element inconnu: "+localName);
    	}

    }
	
}
