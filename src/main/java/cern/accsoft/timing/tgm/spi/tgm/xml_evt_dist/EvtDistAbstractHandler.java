/*
 * Base of a chain of SAX handlers in which each handler owns one XML element. While a child
 * element is open, the handler passes every event to nestedHandler, the handler for that child.
 * The parent calls OpenTag at the child's start tag and CloseTag at its end tag. Subclasses
 * override startElement and endElement to create and finish children. By default, events arrive at
 * a handler with no open child are dropped.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

abstract class EvtDistAbstractHandler implements ContentHandler {

    // handler called if the closing tag is not the current
    protected EvtDistAbstractHandler nestedHandler;
    /**
     * Falls back to System.out when no stream is given.
     */
    protected PrintStream            out;
    /**
     * Used to report line and column in error messages, as the Ethernet handler does for a bad
     * type.
     */
    protected Locator                locator;
    /**
     * The configuration object that all handlers in the chain write into.
     */
    protected DataDistConfig dataDistCfg;

    public EvtDistAbstractHandler(final PrintStream ps, DataDistConfig cfg) {
        out  = (ps == null)?  System.out : ps;
        dataDistCfg = cfg;
    }

    // to be filled by children if any
    public void OpenTag(Attributes atts) throws Exception {}
    /**
     * Default close: drops any open child handler.
     */
    public void CloseTag() throws Exception { nestedHandler = null; }

    // Do recursive call
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside an open child is ignored at this level.
        if(nestedHandler != null)
            nestedHandler.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        if(nestedHandler != null)
            nestedHandler.endDocument();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if(nestedHandler != null)
            nestedHandler.endElement(namespaceURI, localName, qName);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        if(nestedHandler != null)
            nestedHandler.endPrefixMapping(prefix);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        if(nestedHandler != null)
            nestedHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        if(nestedHandler != null)
            nestedHandler.processingInstruction(target, data);
    }

    @Override
    public void setDocumentLocator(Locator loc) {
        // The locator is stored only when no child is open; parents also hand their own locator to
        // a child they create.
        if(nestedHandler != null)
            nestedHandler.setDocumentLocator(locator);
        else
            locator = loc;
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        if(nestedHandler != null)
            nestedHandler.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        if(nestedHandler != null)
            nestedHandler.startDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        // Overridden where a handler recognises child elements; this base only forwards.
        if(nestedHandler != null)
            nestedHandler.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        if(nestedHandler != null)
            nestedHandler.startPrefixMapping(prefix, uri);
    }
}
