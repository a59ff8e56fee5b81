/*
 * Converts ELENA cycle structures to and from XML with one JAXB context bound to
 * ElenaCycleStructureImpl. The constructor creates a marshaller and an unmarshaller once, and
 * every call reuses them. JAXB marshallers and unmarshallers are not thread-safe, so one instance
 * should not be used from several threads at once. marshal writes indented XML into a string.
 * unmarshal reads through a StAX reader with DTD and external entity support turned off, then
 * returns the bound implementation object.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import cern.lsa.domain.cern.settings.elena.ElenaCycleStructure;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A class to serialize ElenaCycleStructure into an XML representation
 */
public final class ElenaCycleSerializer {

    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    /**
     * Constructor
     * 
     * @throws JAXBException when context cannot be created
     */
    public ElenaCycleSerializer() throws JAXBException {

        // JAXB also binds the classes reachable from ElenaCycleStructureImpl, such as the segment
        // types.
        JAXBContext context = JAXBContext.newInstance(ElenaCycleStructureImpl.class);

        marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

        unmarshaller = context.createUnmarshaller();

    }

    /**
     * The argument must be an object this context can bind; otherwise JAXB throws JAXBException.
     */
    public String marshal(ElenaCycleStructure elenaCycleStructure) throws JAXBException {
        StringWriter writer = new StringWriter();
        marshaller.marshal(elenaCycleStructure, writer);
        return writer.toString();
    }

    public ElenaCycleStructureImpl unmarshal(String elenaCycleStructureAsXml) throws JAXBException {
        StringReader xmlReader = new StringReader(elenaCycleStructureAsXml);
        // DTDs and external entities are not resolved
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader xmlSource;
        try {
            // A stream reader failure is wrapped in JAXBException, so callers handle a single
            // exception type.
            xmlSource = inputFactory.createXMLStreamReader(xmlReader);
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }

        // Passing the declared type binds the root element to ElenaCycleStructureImpl, whatever
        // its element name.
        JAXBElement<ElenaCycleStructureImpl> jaxbElement = unmarshaller.unmarshal(xmlSource,
                ElenaCycleStructureImpl.class);

        return jaxbElement.getValue();
    }

}
