/*
 * Handles a class-definition element by recording its name and class-name attributes. Attribute
 * names match case-insensitively. This handler has no child elements and no close-time work.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EvtDistClassDefHandler extends EvtDistAbstractHandler {

    /**
     * Matched against attribute names ignoring case, so "className" and "CLASSNAME" both set
     * className.
     */
    private enum Attribute { NAME, CLASSNAME };

    String name;
    String className;

    public EvtDistClassDefHandler(PrintStream ps, DataDistConfig cfg) {
        super(ps, cfg);
    }

    @Override
    public void OpenTag(Attributes attributs) throws Exception {

        int      nbAttr = attributs.getLength();
        // Unknown attributes are skipped; values not given stay null.
        for ( int index = 0; index < nbAttr; index++ ) {
            String attrName = attributs.getQName(index);
            String attrValue = attributs.getValue(index);
            if ( attrName.equalsIgnoreCase(Attribute.NAME.name()) ) {
                name = attrValue;
            } else if ( attrName.equalsIgnoreCase(Attribute.CLASSNAME.name()) ) {
                className   = attrValue;
            }
        }
    }
    /**
     * Unlike the base, it does not clear nestedHandler on close.
     */
    @Override
    public void CloseTag() { }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributs) throws SAXException {
        // This handler never creates a child, so events are forwarded only if nestedHandler was
        // set from outside.
        if(nestedHandler != null)
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (nestedHandler != null)
            nestedHandler.endElement(namespaceURI, localName, qName);
    }
}
