package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is a Handler of the readers and their class definitions.
 */
class EvtDistReadersHandler extends EvtDistAbstractHandler {
	// Name of the tags
	private enum Tag {CLASSDEF, READER};

	// Constructor
	public EvtDistReadersHandler(PrintStream ps, DataDistConfig cfg) {
		super(ps, cfg);
	}

	// Open the current tag
	public void OpenTag(Attributes attributs) throws Exception {
	}

	// Close the current tag
	public void CloseTag() throws Exception {
	}

	// Start element of a child tag
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributs) throws SAXException {
		if(nestedHandler!=null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		}
		else {
			// READER and CLASSDEF are the only children recognised; any other tag at this level is
			// ignored.
			if (qName.equalsIgnoreCase(Tag.READER.name())) {
				// Create a handler for the class DataDistReader
				try {
					nestedHandler = new EvtDistReaderHandler(out, dataDistCfg);
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw(new SAXException("Error processing " + Tag.READER.name() + " tag", ex));
				}
				return;
			} else if (qName.equalsIgnoreCase(Tag.CLASSDEF.name())) {
				// Create a handler for the CLASSDEF tag
				try {
					nestedHandler = new EvtDistClassDefHandler(out, dataDistCfg);
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					// The message names READER even though the failing tag is CLASSDEF.
					throw(new SAXException("Error processing " + Tag.READER.name() + " tag", ex));
				}
				return;
			}
		}
	}

	// End element of a child tag
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(nestedHandler!=null) {
			// The end of a READER tag
			if(qName.equalsIgnoreCase(Tag.READER.name())){
				// Close the READER tag
				try {
					nestedHandler.CloseTag();
					// Add the new reader to the reader list
					DataDistReader dataDistReader = ((EvtDistReaderHandler)nestedHandler).dataDistReader;

					// Process the inheritance
					if(dataDistReader.readerInheritance!=null) {
						boolean found = false;
						for(DataDistReader dr:dataDistCfg.dataDistReaderList) {
							if(dr.readerName.equals(dataDistReader.readerInheritance)){
								// The reader is replaced by the result of buildInheritance, so
								// later steps use the merged reader.
								dataDistReader = dataDistReader.buildInheritance(dr);
								found = true;
								break;
							}
						}
						if(!found)
							throw( new SAXException("Error processing. The reader " + dataDistReader.readerName + " cannot inherit form the reader " + dataDistReader.readerInheritance) );
					}

					// Search the class name
					if(dataDistReader.classDef==null)
						throw( new SAXException("Error processing. The reader " + dataDistReader.readerName + " has an empty class definition") );
					// The CLASSDEF tag must appear before any READER that uses it, since the
					// lookup uses only definitions already stored.
					final String clazz = dataDistCfg.classDefs.get(dataDistReader.classDef);
					if (clazz == null)
						throw(new SAXException(
								"Error processing. The reader "
										+ dataDistReader.readerName
										+ " has an unknown class name "
										+ dataDistReader.classDef));
					else {
						dataDistReader.className = clazz;
					}

					// A reader reaches the shared list only after inheritance and class lookup
					// succeed, so later readers can inherit only from fully resolved readers.
					dataDistCfg.dataDistReaderList.add(dataDistReader);
				} catch (Exception ex) {
					// The SAXExceptions thrown above are caught here and wrapped again, so the
					// detailed message is the cause of the outer exception.
					throw( new SAXException("Error processing " + Tag.READER.name() + " tag", ex) );
				}
				// Destroy the ReaderHandler
				nestedHandler = null;
				return;
			} else if (qName.equalsIgnoreCase(Tag.CLASSDEF.name())) {
				// The end of a classDef tag
				// Close the classDef tag
				try {
					nestedHandler.CloseTag();
					// Add the class definition to the hash table
					EvtDistClassDefHandler classDefHandler = (EvtDistClassDefHandler)nestedHandler;
					// A CLASSDEF needs both a name and a class name; a repeated name replaces the
					// earlier definition.
					if (classDefHandler.name == null	|| classDefHandler.className == null)
						throw (new SAXException(
								"Invalid class definition. See "
										+ Tag.CLASSDEF.name() + " tag"));
					else
						dataDistCfg.classDefs.put(classDefHandler.name,classDefHandler.className);
					// Destroy the ClassDefHandler
					nestedHandler = null;
					return;
				} catch (Exception ex) {
					throw (new SAXException("Error processing " + Tag.CLASSDEF.name() + " tag", ex));
				}
			}
			// Other end tags inside an open READER or CLASSDEF go to that child handler.
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

}
