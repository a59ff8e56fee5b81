/*
 * Base for a tree of SAX content handlers in which each handler forwards every parse event to its
 * current child handler, if any, so only the deepest active handler acts on it. A parent creates a
 * child when it meets the child's element, calls OpenTag with that element's attributes and
 * CloseTag when the element ends, then drops the child. The top handler keeps the document locator
 * and hands it down so errors can report a position, and the print stream is passed on to each
 * child.
 */
package cern.accsoft.timing.tgm.spi.gdt.xml;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

abstract class GdtAbstractHandler implements ContentHandler {

	protected Locator locator;
	protected GdtAbstractHandler nestedHandler;
	protected PrintStream out;

	/**
	 * A null stream falls back to standard output, so children always receive a non-null stream.
	 */
	public GdtAbstractHandler(PrintStream ps) {
		out = (ps == null ? System.out : ps);
	}

	/**
	 * Hook called by the parent after creating this handler, with the attributes of the opening
	 * element; does nothing by default.
	 */
	public void OpenTag(Attributes atts) throws Exception {

	}

	public void CloseTag() throws Exception {
		nestedHandler = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.characters(ch, start, length);
		}

	}

	@Override
	public void endDocument() throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endDocument();
		}
	}

	@Override
	public void endElement(String uri, String local, String qName) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endElement(uri, local, qName);
		}
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.endPrefixMapping(prefix);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.ignorableWhitespace(ch, start, length);
		}
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.processingInstruction(target, data);
		}
	}

	@Override
	public void setDocumentLocator(Locator loc) {
		if (nestedHandler != null) {
			nestedHandler.setDocumentLocator(locator);
		} else {
			locator = loc;
		}

	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.skippedEntity(name);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startDocument();
		}

	}

	@Override
	public void startElement(String uri, String local, String qName, Attributes atts)
			throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startElement(uri, local, qName, atts);
		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startPrefixMapping(prefix, uri);
		}
	}

	public String getLocation() {
		return locator.getSystemId() + " line " + locator.getLineNumber();
	}

}
