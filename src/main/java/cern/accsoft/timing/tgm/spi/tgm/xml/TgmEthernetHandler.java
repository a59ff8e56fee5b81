package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.EthServerSI;
import cern.accsoft.timing.tgm.spi.tgm.EthInfo;
import cern.accsoft.timing.tgm.spi.tgm.TgmStd;

import java.io.PrintStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
class TgmEthernetHandler extends TgmAbstractHandler {
    /**
     * Tag HOST
     */
    private static final String TAG_HOST = "HOST";

    /**
     * Server collection
     */
    Vector<EthServerSI> hosts = new Vector<EthServerSI>();

    /**
     * Ethernet object
     */
    EthInfo eth = null;

    /**
     * Ethernet name
     */
    String name;

    /**
     * Ethernet type
     */
    byte type;

    /**
     * Ethernet mask
     */
    String mask = null;

	/**
	 * Constructor.
	 *
	 * @param ps
	 *            Print stream for message errors
	 * @param tgmStd
	 *            the TGM
	 */
    public TgmEthernetHandler(final PrintStream ps, final TgmStd tgmStd) {
        super(ps, tgmStd);
    }

    ///////////////////////////////////////////////////////////////////////
    // Method called when a new tag is open or closed
    //////////////////////////////////////////////////////////////////////

    /**
     * Process tag attributes
     *
     * @param attributs Attributes
     * @throws Exception If an error occurs
     */
    @Override
    public void OpenTag(final Attributes attributs) throws Exception {
        final int nbAttr = attributs.getLength();
        for (int index = 0; index < nbAttr; index++) {
            final String attrName = attributs.getQName(index);
            final String attrValue = attributs.getValue(index);

            // NAME
            if (attrName.equalsIgnoreCase("NAME")) name = attrValue;

                // TYPE
            else if (attrName.equalsIgnoreCase("TYPE")) {
                // Only TECH maps to 1 and PUBLIC to 0, ignoring case; any other value is an error.
                // Without a TYPE attribute type stays 0, the same as PUBLIC.
                if (attrValue.equalsIgnoreCase("TECH")) type = 1;
                else if (attrValue.equalsIgnoreCase("PUBLIC")) type = 0;
                else
                    throw new Exception("Bad Ethernet network type at "
                        + locator.getLineNumber() + "." + locator.getColumnNumber());
            }

            // MASK
            else if (attrName.equalsIgnoreCase("MASK")) mask = attrValue;
        }
    }

    /**
     * Method called when a tag is closed
     */
    @Override
    public void CloseTag() {
        // Built at close time so the HOST children gathered in hosts are known. A missing NAME or
        // MASK passes null.
        eth = new EthInfo(name, type, mask);
        if (hosts != null) {
            int i;
            for (i = 0; i < hosts.size(); i++)
                eth.addServer(hosts.elementAt(i));
        }

        // Each closed ETHERNET element adds one entry to the TGM, even with no hosts.
        tgm.addEthInfo(eth);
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
        // Only one HOST level is tracked; HOST elements inside a HOST go to the child.
        if (nestedHandler != null) {
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        }

        //
        // HOST
        //
        else if (qName.equalsIgnoreCase(TAG_HOST)) {
            // The child is assigned before OpenTag, so if OpenTag fails the field still holds it.
            nestedHandler = new TgmHostHandler(out, tgm);
            nestedHandler.setDocumentLocator(locator);
            try {
                nestedHandler.OpenTag(attributs);
            }
            catch (final Exception ex) {
                throw new SAXException("Error processing " + TAG_HOST + " tag", ex);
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
        if (nestedHandler != null) {
            //
            // CLOSE HOST
            //
            if (qName.equalsIgnoreCase(TAG_HOST)) {
                try {
                    // CloseTag must run before getHost, because it is what builds the host object.
                    nestedHandler.CloseTag();
                    hosts.addElement(((TgmHostHandler) nestedHandler).getHost());
                }
                catch (final Exception ex) {
                    throw new SAXException("Error processing " + TAG_HOST + " tag", ex);
                }
                // Reached only when close succeeds; the child is cleared so the next HOST starts
                // fresh.
                nestedHandler = null;
                return;
            }

            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }
}
