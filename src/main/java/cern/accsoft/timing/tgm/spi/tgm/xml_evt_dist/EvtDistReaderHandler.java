package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a Handler of the class DataDistReader.
 */
class EvtDistReaderHandler extends EvtDistAbstractHandler {
	// Name of the tags
	private enum Tag {PARAMETER};
	
	// Name of the attributes
	private enum Attribute {NAME, CLASSDEF, INHERIT}

	// Data
	public DataDistReader  dataDistReader = new DataDistReader(); 

	// Constructor
	public EvtDistReaderHandler(PrintStream ps, DataDistConfig cfg) {
		super(ps, cfg);
	}

	// Open the current tag
	public void OpenTag(Attributes attributs) throws Exception {
		// Process the attributes
		final int nbAttr = attributs.getLength();
		// NAME is matched first; the other names are checked independently, and a repeated
		// attribute keeps its last value.
		for(int index=0; index < nbAttr; index++) {
			final String attrName = attributs.getQName(index);
			final String attrValue = attributs.getValue(index);

			// NAME
			if( attrName.equalsIgnoreCase(Attribute.NAME.name()) ) dataDistReader.readerName = attrValue;

			else{
				// CLASSDEF
				if( attrName.equalsIgnoreCase(Attribute.CLASSDEF.name()) ) dataDistReader.classDef = attrValue;

				// INHERIT
				if( attrName.equalsIgnoreCase(Attribute.INHERIT.name()) ) dataDistReader.readerInheritance = attrValue;
			}
		}			
	}

	// Close the current tag
	public void CloseTag() {
	}

	// Start element of a child tag
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs) throws SAXException {
		if(nestedHandler!=null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		}
		else if(qName.equalsIgnoreCase(Tag.PARAMETER.name())){
			// Create a handler for the class DataDistParameter
			nestedHandler = new EvtDistParameterHandler(out, dataDistCfg);
			try {
				nestedHandler.OpenTag(attributs);
			} catch (Exception ex) {
				throw( new SAXException("Error processing " + Tag.PARAMETER.name() + " tag", ex) );
			}

			return;
		}
	}

	// End element of a child tag
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(nestedHandler!=null) {
			// The end of a PARAMETER tag
			if(qName.equalsIgnoreCase(Tag.PARAMETER.name())){
				// Close the PARAMETER tag
				try {
					// A repeated parameter NAME replaces the earlier value in the map.
					nestedHandler.CloseTag();
					// Add the parameter to the reader parameters
					dataDistReader.parameters.put( ((EvtDistParameterHandler)nestedHandler).paramName, ((EvtDistParameterHandler)nestedHandler).paramValue);
				} catch (Exception ex) {
					throw( new SAXException("Error processing " + Tag.PARAMETER.name() + " tag", ex) );
				}
				// Destroy the ParameterHandler
				nestedHandler = null;
				return;
			}
			// End tags other than PARAMETER are passed to the open parameter handler.
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

}
