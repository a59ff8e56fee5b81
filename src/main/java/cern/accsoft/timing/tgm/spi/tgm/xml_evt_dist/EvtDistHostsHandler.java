/*
 * Handles one hosts element: NAMES becomes a comma-split host list and DIST becomes the reader
 * name, both stored in its DataDistHosts. All data comes from the start tag; the handler creates
 * no children and does no work on close.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EvtDistHostsHandler extends EvtDistAbstractHandler {

    /**
     * Example: names="hostA,lab*" dist="R1" gives hosts ["hostA", "lab*"] and reader R1. split
     * does not trim, so "a, b" keeps " b" with a leading space.
     */
    private enum Attribute { NAMES, DIST };

    /**
     * One object per handler, complete as soon as OpenTag returns.
     */
    public DataDistHosts dataDistHost  = new DataDistHosts();

    public EvtDistHostsHandler(PrintStream ps, DataDistConfig cfg) {
        super(ps, cfg);
    }

    @Override
    public void OpenTag(Attributes attributs) throws Exception {

      int      nbAttr = attributs.getLength();
        for ( int index = 0; index < nbAttr; index++ ) {
            String attrName = attributs.getQName(index);
            String attrValue = attributs.getValue(index);
            if ( attrName.equalsIgnoreCase(Attribute.NAMES.name()) ) {
            	dataDistHost.setHostList(attrValue);
            } else if ( attrName.equalsIgnoreCase(Attribute.DIST.name()) ) {
            	dataDistHost.setReaderName(attrValue);
            }
        }
    }

    /**
     * Nothing to finish; every value was set from the start tag.
     */
    @Override
    public void CloseTag() {
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributs) throws SAXException {
        // This handler never sets nestedHandler itself, so nested elements are ignored.
        if(nestedHandler != null) {
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        }
    }
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
         if(nestedHandler != null) {
            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }

}
