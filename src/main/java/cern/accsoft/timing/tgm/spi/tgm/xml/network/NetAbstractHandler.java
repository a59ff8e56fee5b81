package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Basic abstract native implementation of the ContentHandler.
 */
abstract class NetAbstractHandler implements org.xml.sax.ContentHandler {

	/**
	 * handler of the currently open nested tag, null if none.
	 */
	protected NetAbstractHandler nestedHandler;

	/**
	 * output stream.
	 */
	protected PrintStream out;

	/**
	 * xml locator.
	 */
	protected org.xml.sax.Locator locator;

	/**
	 * reference to the tgm network.
	 */
	protected TgmStdNetwork tgmNetwork;

	/**
	 * Create a new HandlerBase.
	 * @param ps
	 *            printstream to show result, in most cases this is
	 *            System.out
	 * @param tgmNet
	 *            tgmnetwork used as reference
	 */
	public NetAbstractHandler(final PrintStream ps, final TgmStdNetwork tgmNet) {
		// In most cases ps is System.out
		out = (ps == null) ? System.out : ps;
		// tgmNetwork is kept as given; CONFIG, DATAS and MACHINE processing call methods on it, so
		// a null network only works for documents that never reach those calls.
		tgmNetwork = tgmNet;
	}

	/**
	 * Open the tag, this is called when the tag is opened, it is intented to
	 * handle the attributs.
	 * @param attributs
	 *            all the attributs of the tags
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void OpenTag(final Attributes attributs) throws Exception {
	}

	/**
	 * Close the tag.
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void CloseTag() throws Exception {
		// Dropping the nested handler here stops any further SAX events from reaching a handler
		// whose tag has already closed.
		nestedHandler = null;
	}

	// -----------------------------------------
	// Methods that purpose is to pass all the tags
	// to the subsequently created handlers
	// -----------------------------------------

	/**
	 * characters.
	 * @param ch
	 *            Array of characters
	 * @param start
	 *            the start position in the character array
	 * @param length
	 *            The number of characters to use from the character array
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// Each event below goes only to the innermost open handler; with no nested handler open,
		// the event is dropped at this level.
		if (nestedHandler != null) {
			nestedHandler.characters(ch, start, length);
		}
	}

	/**
	 * endDocument.
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void endDocument() throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endDocument();
		}
	}

	/**
	 * endElement.
	 * @param namespaceURI
	 *            the namespace URI of the element
	 * @param localName
	 *            the local name
	 * @param qName
	 *            the q-name (prefix:localeName)
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

	/**
	 * endPrefixMapping.
	 * @param prefix
	 *            The prefix mapped
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void endPrefixMapping(final String prefix) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endPrefixMapping(prefix);
		}
	}

	/**
	 * ignorableWhitespace.
	 * @param ch
	 *            Array of characters
	 * @param start
	 *            the start position in the character array
	 * @param length
	 *            The number of characters to use from the character array
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void ignorableWhitespace(final char[] ch, final int start, final int length) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.ignorableWhitespace(ch, start, length);
		}
	}

	/**
	 * processingInstruction.
	 * @param target
	 *            instruction target
	 * @param data
	 *            processing instruction data
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void processingInstruction(final String target, final String data) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.processingInstruction(target, data);
		}
	}

	/**
	 * setDocumentLocator.
	 * @param loc
	 *            locator to the parser
	 */
	public void setDocumentLocator(final org.xml.sax.Locator loc) {
		// The locator is stored only when no nested handler is open; a nested handler receives
		// this handler's stored locator, not loc.
		if (nestedHandler != null) {
			nestedHandler.setDocumentLocator(locator);
		} else {
			// Nested handlers read locator when reporting errors, so it must be set before parsing
			// reaches them.
			locator = loc;
		}
	}

	/**
	 * skippedEntity.
	 * @param name
	 *            the name of the entity that has been skipped
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void skippedEntity(final String name) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.skippedEntity(name);
		}
	}

	/**
	 * startDocument.
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void startDocument() throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startDocument();
		}

	}

	/**
	 * startElement.
	 * @param namespaceURI
	 *            the namespace URI of the element
	 * @param localName
	 *            the local name
	 * @param qName
	 *            the q-name (prefix:localeName)
	 * @param atts
	 *            list of attributs
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes atts) throws SAXException {
		// Subclasses override this to open nested handlers; here it only forwards to an open
		// nested handler.
		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, atts);
		}
	}

	/**
	 * startPrefixMapping.
	 * @param prefix
	 *            The prefix mapped
	 * @param uri
	 *            The uri mapped
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startPrefixMapping(prefix, uri);
		}
	}

}
