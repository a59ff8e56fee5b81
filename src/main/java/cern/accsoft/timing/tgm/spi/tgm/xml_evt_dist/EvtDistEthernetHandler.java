/*
 * Handles one Ethernet element. OpenTag fills a new DataDistEth from the name, type and mask
 * attributes. Each direct Machine child gets a new machine handler; at the Machine end tag its
 * machine is closed and appended to the entry's machine list in document order. While a machine is
 * open, all other events go to its handler. The parent reads dataDistEth after this element
 * closes.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EvtDistEthernetHandler extends EvtDistAbstractHandler {

    private enum Tag { MACHINE };

    private enum Attribute { NAME, TYPE, MASK };

    /**
     * TYPE values are matched ignoring case: TECH gives 1, PUBLIC gives 0, and any other value is
     * rejected.
     */
    private enum AttrType { TECH, PUBLIC };


    /**
     * One fresh entry per handler, and so one per Ethernet element.
     */
    public DataDistEth dataDistEth  = new DataDistEth();

    public EvtDistEthernetHandler(PrintStream ps, DataDistConfig cfg) {
        super(ps, cfg);
    }

    @Override
    public void OpenTag(Attributes attributs) throws Exception {

        int      nbAttr = attributs.getLength();
        for ( int index = 0; index < nbAttr; index++ ) {
            String attrName = attributs.getQName(index);
            String attrValue = attributs.getValue(index);
            if ( attrName.equalsIgnoreCase(Attribute.NAME.name()) ) {
            	dataDistEth.ethName = attrValue;
            } else if ( attrName.equalsIgnoreCase(Attribute.TYPE.name()) ) {
                if ( attrValue.equalsIgnoreCase(AttrType.TECH.name())) {
                	dataDistEth.ethType   = 1;
                }
                else if ( attrValue.equalsIgnoreCase(AttrType.PUBLIC.name()) ) {
                	dataDistEth.ethType   = 0;
                } else {
                	// Message gives the position as line.column, for example "at 12.40"; the
                	// parent wraps this exception as SAXException.
                	throw new Exception ("Bad Ethernet network type at "
                            + locator.getLineNumber() + "." + locator.getColumnNumber());
                }
            } else if ( attrName.equalsIgnoreCase(Attribute.MASK.name()) ) {
            	// Stored as written; containsHostAddr later reads it as an exact address or a
            	// prefix before '*'.
            	dataDistEth.ethMask = attrValue;
            }
        }

    }
    @Override
    public void CloseTag() {    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attributs) throws SAXException {
        if(nestedHandler != null) {
            // While a machine is open, everything goes to it, so only direct children can start a
            // new machine.
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
        }
        else if(qName.equalsIgnoreCase(Tag.MACHINE.name())) {
            // Elements other than Machine at this level are ignored.
            nestedHandler = new EvtDistMachineHandler(out, dataDistCfg);
            try{
                nestedHandler.OpenTag( attributs );
            } catch (Exception ex) {
                throw new SAXException("Error processing "+Tag.MACHINE.name() +" tag", ex);
            }
        }
    }
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if(nestedHandler != null ) {
            if(qName.equalsIgnoreCase(Tag.MACHINE.name())) {
            	try {
            		nestedHandler.CloseTag();
            		// Appending in document order matters because getEvtDistReaderName returns the
            		// first machine that gives a name.
            		dataDistEth.dataDistMachines.add(((EvtDistMachineHandler)nestedHandler).evtDistMachine);
            	} catch (Exception ex) {
            		throw new SAXException("Error processing "+Tag.MACHINE.name() +" tag", ex);
            	}
            	// Cleared after appending so the next Machine element starts a fresh handler.
            	nestedHandler=null;
            } else
                nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }
}
