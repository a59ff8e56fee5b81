/*
 * Handles a LAYOUT element and creates one group handler per GROUP child, passing the shared GDT
 * and the locator down. Content is decoded only when the layout's VERSION attribute starts with
 * "1."; otherwise all nested elements are skipped.
 */
package cern.accsoft.timing.tgm.spi.gdt.xml;

import cern.accsoft.timing.tgm.spi.gdt.TgmGDT;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GdtLayoutHandler extends GdtAbstractHandler {

	private static final String TAG_GROUP = "GROUP";
	private static final String VERSION = "1.";

	private boolean decode = false;

	TgmGDT gdt;

	public GdtLayoutHandler(PrintStream ps, TgmGDT tgmGDT) {
		super(ps);
		gdt = tgmGDT;
	}

	@Override
	public void OpenTag(Attributes atts) throws Exception {
		int nAtt = atts.getLength();
		for (int i = 0; i < nAtt; i++) {
			String qName = atts.getQName(i);
			String value = atts.getValue(i);
			if (qName.equalsIgnoreCase("VERSION")) {
				// only layouts of a supported version are decoded
				decode = value.startsWith(VERSION);
			}
		}
	}

	@Override
	public void CloseTag() throws Exception {
		decode = false;
	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes atts)
			throws SAXException {
		// When decoding is off, GROUP tags never get a handler, so no groups are added for this
		// layout.
		if (decode == false) {
			return;
		}
		if (nestedHandler != null) {
			nestedHandler.startElement(uri, local, qName, atts);
		} else {
			if (qName.equalsIgnoreCase(TAG_GROUP)) {
				try {
					nestedHandler = new GdtGroupHandler(out, gdt);
					nestedHandler.setDocumentLocator(locator);
					nestedHandler.OpenTag(atts);
				} catch (Exception ex) {
					throw new SAXException("Error processing GROUP tag", ex);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
		if (decode == false) {
			return;
		}
		if (nestedHandler != null) {
			// Only the closing GROUP tag finishes the group; other end tags go down to the group
			// handler.
			if (qName.equalsIgnoreCase(TAG_GROUP)) {
				try {
					nestedHandler.CloseTag();
					nestedHandler = null;
				} catch (Exception ex) {
					throw new SAXException("Error processing GROUP tag", ex);
				}
			} else {
				nestedHandler.endElement(uri, local, qName);
			}
		}
	}
}
