/*
 * Top-level handler given to the parser: it keeps the document locator and starts a layout handler
 * for each LAYOUT element, ignoring any element outside one. Everything decoded ends up in the
 * shared GDT passed in.
 */
package cern.accsoft.timing.tgm.spi.gdt.xml;

import cern.accsoft.timing.tgm.spi.gdt.TgmGDT;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GdtMainHandler extends GdtAbstractHandler {

	TgmGDT gdt;

	private static final String TAG_LAYOUT = "LAYOUT";

	public GdtMainHandler(PrintStream ps, TgmGDT tgmGDT) {
		super(ps);
		gdt = tgmGDT;
	}

	/**
	 * Overridden to do nothing, so document start and end are not forwarded to a child.
	 */
	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes atts)
			throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startElement(uri, local, qName, atts);
		} else {
			if (qName.equalsIgnoreCase(TAG_LAYOUT)) {
				try {
					nestedHandler = new GdtLayoutHandler(out, gdt);
					// A new child starts with no locator, so it is copied here before OpenTag,
					// which may need getLocation for its error messages.
					nestedHandler.setDocumentLocator(locator);
					nestedHandler.OpenTag(atts);
				} catch (Exception ex) {
					throw new SAXException("Error processing LAYOUT tag", ex);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
		if (nestedHandler != null) {
			if (qName.equalsIgnoreCase(TAG_LAYOUT)) {
				try {
					nestedHandler.CloseTag();
					nestedHandler = null;
				} catch (Exception ex) {
					throw new SAXException("Error processing LAYOUT tag", ex);
				}
			} else {
				nestedHandler.endElement(uri, local, qName);
			}
		}
	}

}
