package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.tgm.TgmStd;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
abstract class TgmAbstractHandler implements ContentHandler {
    /**
     * Embedded handler
     */
    protected TgmAbstractHandler nestedHandler;

    /**
     * Output stream for printing debug messages
     */
    protected PrintStream out;

    /**
     * Document locator object
     */
    protected Locator locator;

    /**
     * TgmStd object
     */
    protected TgmStd tgm;

    /**
     * Constructor
     *
     * @param ps         output stream for printing error messages
     * @param tgmStd the TGM
     */
    public TgmAbstractHandler(final PrintStream ps, final TgmStd tgmStd) {
        // A null stream falls back to System.out, so subclasses may print to out without a null
        // check.
        out = ps != null ? ps : System.out;
        tgm = tgmStd;
    }

    /**
     * Method called when a new tag is open
     *
     * @param atts Tag attributes
     * @throws Exception If an error occurs
     */
    public void OpenTag(final Attributes atts) throws Exception {
    }

    /**
     * Method called when a tag is closed
     *
     * @throws Exception If an error occurs
     */
    public void CloseTag() throws Exception {
        // Dropping the child ends delegation, so later events are seen by this handler again.
        nestedHandler = null;
    }

    ///////////////////////////////////////////////////////////////////////
    // Implementation of org.xml.sax.ContentHandler interface
    //////////////////////////////////////////////////////////////////////

    /**
     * Record element content character data.
     *
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#characters
     */
    @Override
    public void characters(final char[] ch, final int start, final int length)
        throws SAXException {
        // Every ContentHandler callback follows the same rule: forward to the active child if any,
        // otherwise ignore the event.
        if (nestedHandler != null) {
            nestedHandler.characters(ch, start, length);
        }
    }

    /**
     * Receive notification of the end of the document.
     *
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#endDocument
     */
    @Override
    public void endDocument() throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.endDocument();
        }
    }

    /**
     * Record an end tag.
     *
     * @param namespaceURI The URI of the namespace for this tag
     * @param localName The local (namespace specific) name of the tag
     * @param qName The qualified (prefix added) name of the tag
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#endElement
     */
    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName)
        throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }

    /**
     * End the scope of a prefix-URI mapping.
     *
     * @param prefix The prefix
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#endPrefixMapping
     */
    @Override
    public void endPrefixMapping(final String prefix) throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.endPrefixMapping(prefix);
        }
    }

    /**
     * Receive notification of ignorable whitespace.
     *
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#ignorableWhitespace
     */
    @Override
    public void ignorableWhitespace(final char[] ch, final int start, final int length)
        throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.ignorableWhitespace(ch, start, length);
        }
    }

    /**
     * Receive PI
     *
     * @param target Target
     * @param data   Data
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#processingInstruction
     */
    @Override
    public void processingInstruction(final String target, final String data)
        throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.processingInstruction(target, data);
        }
    }

    /**
     * Set document locator
     *
     * @param loc Locator object
     * @see org.xml.sax.ContentHandler#setDocumentLocator
     */
    @Override
    public void setDocumentLocator(final Locator loc) {
        if (nestedHandler != null) {
            // The child receives this handler's stored locator, not the new one passed in, and
            // this handler's own locator stays unchanged.
            nestedHandler.setDocumentLocator(locator);
        }
        else {
            // Only kept when no child is active; the subclasses' OpenTag error messages read line
            // and column from this field, so it must be set before they run.
            locator = loc;
        }
    }

    /**
     * Receive notification of a skipped entity
     *
     * @param name Entity name
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#skippedEntity
     */
    @Override
    public void skippedEntity(final String name) throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.skippedEntity(name);
        }
    }

    /**
     * Receive notification of the beginning of the document.
     *
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startDocument
     */
    @Override
    public void startDocument() throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.startDocument();
        }
    }

    /**
     * Record a start tag.
     *
     * @param namespaceURI The URI of the namespace for this tag
     * @param localName The local (namespace specific) name of the tag
     * @param qName The qualified (prefix added) name of the tag
     * @param atts Tag attributes
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(final String namespaceURI, final String localName,
                             final String qName, final Attributes atts) throws SAXException {
        // Without a child the element is ignored here; subclasses override this to create children
        // for the tags they know.
        if (nestedHandler != null) {
            nestedHandler.startElement(namespaceURI, localName, qName, atts);
        }
    }

    /**
     * Begin the scope of a prefix-URI Namespace mapping.
     *
     * @param prefix The prefix
     * @param uri The URI
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startPrefixMapping
     */
    @Override
    public void startPrefixMapping(final String prefix, final String uri)
        throws SAXException {
        if (nestedHandler != null) {
            nestedHandler.startPrefixMapping(prefix, uri);
        }
    }

}
