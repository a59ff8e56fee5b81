package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.tgm.TgmStd;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
public class TgmMainHandler extends TgmAbstractHandler {
    /**
     * Tag CONFIG
     */
    private static final String TAG_CONFIG = "CONFIG";

    /**
     * Main handler
     *
     * @param ps     Output stream for printing error messages
     * @param tgmStd TGM object
     */
    public TgmMainHandler(final PrintStream ps, final TgmStd tgmStd) {
        super(ps, tgmStd);
    }

    ///////////////////////////////////////////////////////////////////////
    // Implementation of org.xml.sax.ContentHandler interface
    //////////////////////////////////////////////////////////////////////

    /**
     * Receive notification of the beginning of the document.
     *
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startDocument
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * Receive notification of the end of the document.
     *
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#endDocument
     */
    @Override
    public void endDocument() throws SAXException {
    }

    /**
     * Record start of a tag
     *
     * @param namespaceURI The URI of the namespace for this tag
     * @param localName    The local (namespace specific) name of the tag
     * @param qName        The qualified (prefix added) name of the tag
     * @param attributs    Tag attributes
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes attributs)
        throws SAXException {
        // Only CONFIG at this level is handled; other top-level elements outside CONFIG are
        // ignored.
        if (nestedHandler != null) {
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        }
        else if (qName.equalsIgnoreCase(TAG_CONFIG)) {
            try {
                // The child is assigned before OpenTag, so if OpenTag fails the field still holds
                // it.
                this.nestedHandler = new TgmConfigHandler(this.out, this.tgm);
                this.nestedHandler.setDocumentLocator(this.locator);
                this.nestedHandler.OpenTag(attributs);
            }
            catch (final Exception ex) {
                throw new SAXException("Error processing " + TAG_CONFIG + " tag", ex);
            }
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
    public void endElement(final String namespaceURI, final String localName,
                           final String qName) throws SAXException {
        if (this.nestedHandler != null) {
            //
            // End of CONFIG closing tag
            //
            if (qName.equalsIgnoreCase(TAG_CONFIG)) {
                try {
                    // CloseTag resets the config handler's version flag before the child is
                    // dropped.
                    this.nestedHandler.CloseTag();
                    this.nestedHandler = null;
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_CONFIG + " tag",
                        ex);
                }
                return;
            }

            // All other end tags are forwarded so deeper handlers can close their own children.
            this.nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }

}
