/*
 * Handles the top-level distribution element. Its content is decoded only when the version
 * attribute starts with "1."; otherwise every event inside it is ignored. At this level each
 * Ethernet element gets a new Ethernet handler, whose entry is appended to the configuration's
 * list at the end tag. Each Readers element gets a new Readers handler, which is opened and closed
 * here. Events inside an open child go to that child.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EvtDistDistributionHandler extends EvtDistAbstractHandler {

	 private enum Tag { ETHERNET, READERS };

    private enum Attribute { VERSION };

    /**
     * Only major version 1 is accepted.
     */
    private static final String VERSION_PREFIX = "1.";
    // If true decode otherwise ignore data
    private boolean decode;

    public EvtDistDistributionHandler(PrintStream ps, DataDistConfig cfg) {
        super(ps, cfg);
        // Starts false, so nothing is decoded until OpenTag sees an accepted version.
        decode = false;
    }

    @Override
    public void OpenTag(Attributes attributs) throws Exception {

        int      nbAttr = attributs.getLength();
        for ( int index = 0; index < nbAttr; index++ ) {
            String attrName = attributs.getQName(index);
            String attrValue = attributs.getValue(index);
            if ( attrName.equalsIgnoreCase(Attribute.VERSION.name()) ) {
                // Example: "1.3" gives the prefix "1.", so decode is true; "2.0" gives false. A
                // missing version attribute leaves decode false, and the whole content is ignored.
                decode = VERSION_PREFIX.equals(attrValue
                        .substring(0, VERSION_PREFIX.length()));
            }
        }
    }
    @Override
    public void CloseTag() throws Exception { decode = false; }


    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributs) throws SAXException {

        if (!decode)
            return;

        if(nestedHandler != null)
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        else {
            // Only Ethernet and Readers elements start a child at this level; other elements are
            // ignored.
            if(qName.equalsIgnoreCase(Tag.ETHERNET.name())) {
                try {
                    nestedHandler = new EvtDistEthernetHandler(out, dataDistCfg);
                    // The Ethernet handler needs the locator to report where a bad type value is.
                    nestedHandler.setDocumentLocator(locator);
                    nestedHandler.OpenTag( attributs );
                } catch (Exception ex) {
                    // OpenTag failures are wrapped as SAXException, which stops the parse;
                    // DataDistConfig's constructor catches and prints it.
                    throw new SAXException("Error processing "+Tag.ETHERNET.name()+" tag", ex);
                }
                return;
            }
            if(qName.equalsIgnoreCase(Tag.READERS.name())) {
                try {
                    nestedHandler = new EvtDistReadersHandler(out, dataDistCfg);
                    nestedHandler.OpenTag( attributs );
                } catch (Exception ex) {
                    throw new SAXException("Error processing "+Tag.READERS.name()+" tag", ex);
                }
                return;
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        if (!decode)
            return;

        // End tags matter only while a child is open.
        if ( nestedHandler != null ) {
            if ( qName.equalsIgnoreCase(Tag.ETHERNET.name() ) ) {
                try {
                	nestedHandler.CloseTag();
                    // The entry is appended at its end tag, after all its Machine children were
                    // added. Entries keep document order, which getEthNetwork relies on for first
                    // match.
                    dataDistCfg.dataDistEthList.add(((EvtDistEthernetHandler )nestedHandler).dataDistEth);
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing "+Tag.ETHERNET.name()+" tag", ex);
                }
                return;
            }
            else if(qName.equalsIgnoreCase(Tag.READERS.name() ) ) {
                try {
                    nestedHandler.CloseTag();
                    // Only the Readers handler's CloseTag runs; nothing is copied from it here.
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing "+Tag.READERS.name()+" tag", ex);
                }
                return;
            }
            else { // tag has not been handled, thus recursive call
                // Deeper end tags, such as a Machine end tag, go down so the child can finish its
                // own element.
                nestedHandler.endElement(namespaceURI,localName,qName);
            }
        }
    }
}
