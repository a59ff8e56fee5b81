package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a Handler of the class Parser. It manages the Tag
 * TGM_DISTRIBUTION.
 */
public class EvtDistMainHandler extends EvtDistAbstractHandler {

	// Name of the tags
	private enum Tag {
		TGM_DISTRIBUTION
	}

	// Constructor
	public EvtDistMainHandler(PrintStream ps, DataDistConfig cfg) {
		super(ps, cfg);
	}

	// Start a new element
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs)	throws SAXException {
		// Once TGM_DISTRIBUTION is open, all start events are routed to the distribution handler;
		// another root-level tag is ignored while none is open.
		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
			return;
		} else if (qName.equalsIgnoreCase(Tag.TGM_DISTRIBUTION.name())) {
			// Create a handler for the class DataDistribution
			try {
				nestedHandler = new EvtDistDistributionHandler(out, dataDistCfg);
				nestedHandler.setDocumentLocator(locator);
				nestedHandler.OpenTag(attributs);
			} catch (Exception ex) {
				throw (new SAXException(
						"Error processing " + Tag.TGM_DISTRIBUTION.name() + " tag", ex));
			}
			return;
		}
	}

	// End the current tag
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (nestedHandler != null) {
			// The end of TGM_DISTRIBUTION is caught here before forwarding, so the distribution
			// handler never sees its own closing tag.
			if (qName.equalsIgnoreCase(Tag.TGM_DISTRIBUTION.name())) {
				// Close the datadistribution
				try {
					nestedHandler.CloseTag();
					// The handler is cleared only when CloseTag returns normally; after an
					// exception it stays set and the error is rethrown.
					nestedHandler = null;
					return;
				} catch (Exception ex) {
					throw (new SAXException("Error processing " + Tag.TGM_DISTRIBUTION.name() + " tag", ex));
				}
			}
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

	// Start of the document
	@Override
	public void startDocument() throws SAXException {
	}

	// End of the document
	@Override
	public void endDocument() throws SAXException {
	}

}
