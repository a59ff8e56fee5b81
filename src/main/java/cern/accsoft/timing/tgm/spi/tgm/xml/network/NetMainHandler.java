package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Native implementation of the main handler.
 */
public class NetMainHandler extends NetAbstractHandler {

	/**
	 * the tag for the configuration.
	 */
	private static final String TAG_CONFIG = "CONFIG";

	/**
	 * @param ps
	 *            printstream to show result, in most cases that is System.out
	 * @param tgmNetwork
	 *            TGM network if exists null otherwise
	 */
	public NetMainHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
		super(ps, tgmNetwork);
	}

	/**
	 * @param attributs
	 *            attributs of the tag
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
	}

	/**
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void CloseTag() throws Exception {
	}

	// --------------------------------------------
	// ContentHandler method creating the provided
	// nested handler
	// --------------------------------------------

	/**
	 * @param namespaceURI
	 *            the uri
	 * @param localName
	 *            local name
	 * @param qName
	 *            q-name
	 * @param attributs
	 *            attribute list
	 * @exception SAXException
	 *                exception occured during parsing
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes attributs) throws SAXException {
		// CONFIG tags nested inside an open CONFIG are forwarded to it, not opened as a second
		// CONFIG.
		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
			return;
		}
		// Top-level tags other than CONFIG are ignored; the tag name is matched without regard to
		// case.
		if (qName.equalsIgnoreCase(TAG_CONFIG)) {
			try {
				nestedHandler = new NetConfigHandler(out, tgmNetwork);
				nestedHandler.setDocumentLocator(locator);
				nestedHandler.OpenTag(attributs);
				// Without this return the method would simply end anyway; it keeps the flow clear
				// when other tags are added.
				return;
			} catch (Exception ex) {
				throw new SAXException("Error processing " + TAG_CONFIG + " tag", ex);
			}
		}
	}

	/**
	 * @param namespaceURI
	 *            the URI
	 * @param localName
	 *            the name
	 * @param qName
	 *            the q-name
	 * @exception SAXException
	 *                exception occured during parsing
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		if (nestedHandler != null) {
			// Only the closing CONFIG triggers the network build through CloseTag; other end tags
			// are forwarded to the nested handler.
			if (qName.equalsIgnoreCase(TAG_CONFIG)) {
				try {
					nestedHandler.CloseTag();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_CONFIG + " tag", ex);
				}
				// Cleared after CloseTag, so a later CONFIG opens a fresh handler with an empty
				// machine list.
				nestedHandler = null;
				return;
			} 

			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

}
