package cern.lsa.domain.cern.settings.spi.ad;

import cern.lsa.domain.cern.settings.ad.AdCycleStructure;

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
 * Responsible to create and parse XML representation of {@link AdCycleStructure} objects.
 * 
 * <p>
 * The format of the AD cycle is simple XML as in the example shown below:<br>
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8" standalone="yes"?&gt;
 * &lt;cycle version=&quot;0&quot; id=&quot;-1&quot;&gt;
 *   &lt;segments&gt;
 *     &lt;flat length=&quot;600&quot; name=&quot;table settle&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;2000.0&quot; endMomentum=&quot;6000.0&quot; length=&quot;1500&quot; name=&quot;acceleration&quot;&gt;
 *       &lt;timingProcesses&gt;
 *         &lt;timingProcess name=&quot;&lt;EXT&gt;&quot; anchor_onset=&quot;0&quot; anchor_quench=&quot;0&quot;
 *         offset=&quot;0&quot;/&gt;
 *       &lt;/timingProcesses&gt;
 *     &lt;/ramp&gt;
 *     &lt;flat length=&quot;3000&quot; name=&quot;ADC&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;6000.0&quot; endMomentum=&quot;2000.0&quot; length=&quot;500&quot; name=&quot;deceleration&quot;/&gt;
 *     &lt;flat length=&quot;1500&quot; name=&quot;table settle&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;2000.0&quot; endMomentum=&quot;300.0&quot; length=&quot;1500&quot; name=&quot;deceleration&quot;/&gt;
 *     &lt;flat length=&quot;3500&quot; name=&quot;.pre-filling&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;300.0&quot; endMomentum=&quot;2000.0&quot; length=&quot;1500&quot; name=&quot;acceleration&quot;/&gt;
 *     &lt;flat length=&quot;7500&quot; name=&quot;ILE&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;2000.0&quot; endMomentum=&quot;300.0&quot; length=&quot;1500&quot; name=&quot;deceleration&quot;&gt;
 *       &lt;timingProcesses&gt;
 *         &lt;timingProcess name=&quot;&lt;EXT&gt;&quot; anchor_onset=&quot;0&quot; anchor_quench=&quot;0&quot;
 *         offset=&quot;0&quot;/&gt;
 *       &lt;/timingProcesses&gt;
 *     &lt;/ramp&gt;
 *     &lt;flat length=&quot;3500&quot; name=&quot;pre-filling&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;300.0&quot; endMomentum=&quot;2000.0&quot; length=&quot;1500&quot; name=&quot;acceleration&quot;/&gt;
 *     &lt;flat length=&quot;1000&quot; name=&quot;.waiting&quot;/&gt;
 *     &lt;flat length=&quot;5000&quot; name=&quot;ADC&quot;/&gt;
 *     &lt;flat length=&quot;500&quot; name=&quot;table settle&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;2000.0&quot; endMomentum=&quot;300.0&quot; length=&quot;500&quot; name=&quot;deceleration&quot;/&gt;
 *     &lt;flat length=&quot;500&quot; name=&quot;table settle&quot;/&gt;
 *     &lt;ramp startMomentum=&quot;300.0&quot; endMomentum=&quot;2000.0&quot; length=&quot;500&quot; name=&quot;acceleration&quot;/&gt;
 *     &lt;flat length=&quot;1000&quot; name=&quot;.waiting&quot;/&gt;
 *     &lt;flat length=&quot;10000&quot; name=&quot;EAST&quot;/&gt;
 *   &lt;/segments&gt;
 * &lt;/cycle&gt;
 * </pre>
 * 
 * </p>
 */
public final class ADCycleSerializer {

	/**
	 * Marshaller and unmarshaller come from one context and are kept for reuse across calls; JAXB
	 * does not guarantee they are thread safe, so one serializer should not be shared by
	 * concurrent callers.
	 */
	private Marshaller marshaller;
	private Unmarshaller unmarshaller;

	/**
	 * Creating the JAXB context is costly and may fail if the annotated classes are inconsistent,
	 * hence the checked exception here rather than on every call.
	 */
	public ADCycleSerializer() throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(AdCycleStructureImpl.class);
		marshaller = context.createMarshaller();
		// Indented output, so the stored XML looks like the example above.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		unmarshaller = context.createUnmarshaller();
	}

	/**
	 * Writes the given {@link AdCycleStructure} in XML format.
	 */
	public String marshal(AdCycleStructure cycle) throws JAXBException {
		// Marshalling goes to an in-memory writer, so the whole document is built as one string.
		StringWriter writer = new StringWriter();
		marshaller.marshal(cycle, writer);
		return writer.toString();
	}

	/**
	 * Parses the XML into a cycle structure; its segments are linked by the cycle's afterUnmarshal
	 * callback before this returns.
	 */
	public AdCycleStructureImpl unmarshal(String adCycleStructureAsXml) throws JAXBException {
		StringReader xmlReader = new StringReader(adCycleStructureAsXml);
		// DTDs and external entities are disabled to keep the parser safe from XXE
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// Turning off DTD support stops any document type declaration inside the input from being
		// processed.
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// The stream reader is built by hand, instead of passing the string straight to the
		// unmarshaller, so these factory settings actually apply.
		XMLStreamReader xmlSource;
		try {
			xmlSource = xmlInputFactory.createXMLStreamReader(xmlReader);
		} catch (XMLStreamException e) {
			// Wrapped so callers only have to deal with JAXBException.
			throw new JAXBException(e);
		}
		// Binding by declared type lets the document be read as a cycle structure without the root
		// element name being looked up.
		JAXBElement<AdCycleStructureImpl> jaxbElement = unmarshaller.unmarshal(xmlSource, AdCycleStructureImpl.class);
		return jaxbElement.getValue();
	}

}
