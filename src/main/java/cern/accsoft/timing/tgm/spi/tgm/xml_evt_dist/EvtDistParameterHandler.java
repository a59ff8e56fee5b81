package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a Handler of the class DataDistParameter.
 */
class EvtDistParameterHandler extends EvtDistAbstractHandler {
	// Data
	public String paramName  = null;
	public String paramValue = null;

	// Constructor
	public EvtDistParameterHandler(PrintStream ps, DataDistConfig cfg) {
		super(ps, cfg);
	}

	// Open the current tag
	public void OpenTag(Attributes attributs) throws Exception {
		// Process the attributes
		final int nbAttr = attributs.getLength();
		// NAME and VALUE match case-insensitively; a missing one stays null and is stored as null
		// by the reader handler.
		for(int index=0; index < nbAttr; index++) {
			final String attrName = attributs.getQName(index);
			final String attrValue = attributs.getValue(index);

			// NAME
			if( attrName.equalsIgnoreCase("NAME") ) paramName = attrValue;

			// VALUE
			else if( attrName.equalsIgnoreCase("VALUE") ) paramValue = attrValue;
		}			
	}

	// Close the current tag
	public void CloseTag() {
	}

	// Start element of a child tag
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs) throws SAXException {
		// No child tags are created here, so nestedHandler stays null and these forwards do
		// nothing.
		if(nestedHandler!=null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		}
	}

	// End element of a child tag
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(nestedHandler!=null) {
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

}
