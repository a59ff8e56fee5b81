package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.tgm.TgmStd;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
class TgmConfigHandler extends TgmAbstractHandler {
    /**
     * Tag TGMNETWORK
     */
    private static final String TAG_NETWORK = "TGMNETWORK";

    /**
     * Tag ETHERNET
     */
    private static final String TAG_ETHERNET = "ETHERNET";

    /**
     * Supported version
     */
    private static final String VERSION = "1.";

    /**
     * Flag to indicate if we are in supported version
     */
    private boolean decode = false;

    /**
     * Constructor.
     *
     * @param ps          Print stream for message errors
     * @param tgmStd the TGM
     */
    public TgmConfigHandler(final PrintStream ps, final TgmStd tgmStd) {
        super(ps, tgmStd);
    }

    ///////////////////////////////////////////////////////////////////////
    // Method called when a new tag is open or closed
    //////////////////////////////////////////////////////////////////////

    /**
     * Process tag attributes
     *
     * @param attributs Tag attributes
     * @throws Exception If an error occurs
     */
    @Override
    public void OpenTag(final Attributes attributs) throws Exception {
        //
        // Processing attributes
        //
        final int nbAttr = attributs.getLength();
        for (int index = 0; index < nbAttr; index++) {
            final String attrName = attributs.getQName(index);
            final String attrValue = attributs.getValue(index);

            // The attribute name is matched ignoring case; the last VERSION attribute wins.
            if (attrName.equalsIgnoreCase("VERSION")) {
                // Only the prefix is compared, so "1.0" and "1.7" both enable decoding. A value
                // shorter than two characters makes substring throw, which startElement reports as
                // a SAXException.
                decode = VERSION.equals(attrValue.substring(0, VERSION.length()));
            }
        }
    }

    /**
     * Method called when a tag is closed
     *
     * @throws Exception If an error occurs
     */
    @Override
    public void CloseTag() throws Exception {
        // Reinitialise decode
        decode = false;
    }

    ///////////////////////////////////////////////////////////////////////
    // Implementation of org.xml.sax.ContentHandler interface
    //////////////////////////////////////////////////////////////////////

    /**
     * Record a start tag.
     *
     * @param namespaceURI The URI of the namespace for this tag
     * @param localName The local (namespace specific) name of the tag
     * @param qName The qualified (prefix added) name of the tag
     * @param attributs Tag attributes
     * @throws SAXException The client may throw an exception during processing.
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(final String namespaceURI, final String localName,
                             final String qName, final Attributes attributs)
        throws SAXException {
        // Reject if not in supported version
        if (!decode) {
            // With an unsupported or missing version the whole CONFIG body is skipped, including
            // end tags.
            return;
        }

        // While a child is active, even ETHERNET or TGMNETWORK tags go to it rather than opening a
        // new child here.
        if (nestedHandler != null) {
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        }
        else {
            //
            // New ETHERNET
            //
            if (qName.equalsIgnoreCase(TAG_ETHERNET)) {
                // The child is set before OpenTag, so if OpenTag fails it still stays in place.
                try {
                    nestedHandler = new TgmEthernetHandler(out, tgm);
                    nestedHandler.setDocumentLocator(locator);
                    nestedHandler.OpenTag(attributs);
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_ETHERNET + " tag",
                        ex);
                }
                // Tags other than ETHERNET and TGMNETWORK at this level are ignored.
                return;
            }
            //
            // New TGMNETWORK
            //
            if (qName.equalsIgnoreCase(TAG_NETWORK)) {
                try {
                    // OpenTag on this child parses the referenced network file synchronously, so
                    // that whole nested parse runs inside this start event.
                    nestedHandler = new TgmNetworkHandler(out, tgm);
                    nestedHandler.OpenTag(attributs);
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_NETWORK + " tag",
                        ex);
                }
                return;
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
        // Reject if not in supported version
        if (!decode) {
            // Matches the startElement guard, so end tags are skipped exactly when their start
            // tags were.
            return;
        }

        if (nestedHandler != null) {
            //
            // CLOSE ETHERNET
            //
            if (qName.equalsIgnoreCase(TAG_ETHERNET)) {
                try {
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_ETHERNET + " tag",
                        ex);
                }
                return;
            }

            //
            // CLOSE TGMNETWORK
            //
            if (qName.equalsIgnoreCase(TAG_NETWORK)) {
                try {
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_NETWORK + " tag",
                        ex);
                }
                return;
            }

            // Other end tags are passed to the child, which handles its own nested elements.
            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }
}
