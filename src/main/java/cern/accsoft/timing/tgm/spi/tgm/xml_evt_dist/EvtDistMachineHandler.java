package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a Handler of the class DataDistMachine.
 */
class EvtDistMachineHandler extends EvtDistAbstractHandler {
	// Name of the tags
	private enum Tag {HOSTS};
	
	// Name of the attributes
	private enum Attribute {NAME, DEFAULT_DIST}

	// Data
	public DataDistMachine evtDistMachine = new DataDistMachine();

	// Constructor
	public EvtDistMachineHandler(PrintStream ps, DataDistConfig cfg) {
		super(ps, cfg);
	}

	// Open the current tag
	public void OpenTag(Attributes attributs) throws Exception {
		// Process the attributes
		final int nbAttr = attributs.getLength();
		// Attribute names match case-insensitively; an unknown attribute is ignored, and a
		// repeated one keeps its last value.
		for(int index=0; index < nbAttr; index++) {
			final String attrName = attributs.getQName(index);
			final String attrValue = attributs.getValue(index);

			// NAME
			if(attrName.equalsIgnoreCase(Attribute.NAME.name())) evtDistMachine.mchName = attrValue;
			// DEFAULT_DIST
			else if(attrName.equalsIgnoreCase(Attribute.DEFAULT_DIST.name())) evtDistMachine.defReaderName = attrValue;
		}
	
	}

	// Close the current tag
	public void CloseTag() {
	}

	// Start element of a child tag
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs) throws SAXException {
		// While a HOSTS child is open, every event goes to it, so nested tags with the same name
		// as a child are handled there and not here.
		if(nestedHandler!=null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		}
		else if(qName.equalsIgnoreCase(Tag.HOSTS.name())){
			// Create a handler for the HOSTS tag
			nestedHandler = new EvtDistHostsHandler(out, dataDistCfg);
			try {
				nestedHandler.OpenTag(attributs);
			} catch (Exception ex) {
				// Any failure in the child's OpenTag is wrapped so the SAX parser stops with the
				// tag name in the message.
				throw( new SAXException("Error processing " + Tag.HOSTS.name() + " tag", ex) );
			}
			return;
		}
	}

	// End element of a child tag
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(nestedHandler!=null) {
			// The end of a HOSTS tag
			if(qName.equalsIgnoreCase(Tag.HOSTS.name())){
				// Close the HOSTS tag
				try {
					nestedHandler.CloseTag();
					// The host is added only after CloseTag succeeds; a failing close leaves the
					// list unchanged.
					evtDistMachine.dataDistHostList.add(((EvtDistHostsHandler)nestedHandler).dataDistHost);
				} catch (Exception ex) {
					throw( new SAXException("Error processing " + Tag.HOSTS.name() + " tag", ex) );
				}
				// Destroy the HostHandler
				nestedHandler = null;
				return;
			}
			// A non-HOSTS end tag inside an open child belongs to that child, so it is forwarded
			// rather than dropped.
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

}
