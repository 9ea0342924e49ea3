/*
 * SAX handler that fills the given Item_Gallery with file names taken from the name attribute of
 * each "File" element. startDocument starts an empty list and endDocument copies the final count
 * into size.
 */
package com.zenvanix.r167;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandlerGallery extends DefaultHandler {

	private Item_Gallery item;
	
	public XmlHandlerGallery(Item_Gallery item) {
		this.item=item;
	}
	
	public void startDocument() {		
		// Replaces any earlier list, so the gallery reflects only this document.
		item.files=new ArrayList<String>();
	}
	
	public void endDocument() {
		// size is updated only here, so a parse aborted by an exception leaves size at its old
		// value while files holds the partial list.
		item.size=item.files.size();
	}
	
    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {

    	if("files".equals(localName)) {
    		// root ignored
    	} else if("File".equals(localName)) {
    		
    		String fname=MyXML.getString(attr, "name");
    		item.files.add(fname);
    		    		
    	} else {    		
    		Log.w("noo","XmlHandlerGallery: element inconnu: "+localName);
    	}
    }
}
