/*
 * Captures the trimmed text of a NAME element through SAX callbacks. While a nested handler is
 * set, events go to it instead, and a closing tag starting with NAME closes and drops it.
 */
package cern.accsoft.timing.tgmserver.xml;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SrvNameHandler extends AbstractHandler {
	
	public static final String TAG = "NAME";
	
	/**
	 * Set by characters and stays null until text arrives while no nested handler is set.
	 */
	String name;
	
	public SrvNameHandler(PrintStream ps) {
		super(ps);
	}

	public String getName() {
		return name;
	}

	@Override
	public void OpenTag(Attributes attributs) throws Exception {
		
	}
	@Override
	public void CloseTag() {
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs)
		throws SAXException {
		// Without a nested handler, nested elements are ignored
		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (nestedHandler != null) {
			// A prefix match, so a closing tag such as NAMES also ends the nested handler.
			if (qName.startsWith(TAG)) {
				try {
					printCloseTag(qName);
					nestedHandler.CloseTag();
					nestedHandler = null;
				} catch (Exception ex) {
					// Wraps any failure so the SAX parser receives a SAXException.
					throw new SAXException("Error processing " + qName + " tag", ex);
				}
			} else
				nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		if (nestedHandler != null)
			nestedHandler.characters(ch, start, length);
		else {
			// Each call replaces the previous value, so "  PSB \n" is stored as "PSB".
			name = new String(ch, start, length).trim();
		}
	}
}
