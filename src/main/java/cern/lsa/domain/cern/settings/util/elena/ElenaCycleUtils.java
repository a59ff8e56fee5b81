package cern.lsa.domain.cern.settings.util.elena;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.elena.ElenaCycleSegment;
import cern.lsa.domain.cern.settings.elena.ElenaCycleStructure;
import cern.lsa.domain.cern.settings.elena.RampSegment;
import cern.lsa.domain.cern.settings.elena.SegmentType;
import cern.lsa.domain.cern.settings.spi.elena.ElenaCycleSerializer;
import cern.lsa.domain.cern.settings.spi.elena.ElenaCycleStructureImpl;

import java.time.Duration;

import javax.xml.bind.JAXBException;

/**
 * Utility class providing common operations on {@link ElenaCycleStructure}. Is also a place
 * for the trim attribute name constants of the relevant classes.
 */
public final class ElenaCycleUtils {

    /**
     * Name of the transient trim attribute that holds the current ELENA cycle structure
     */
    public static final String TRIM_ATTR_OLD_ELENA_CYCLE_STRUCTURE = "CURRENT_ELENA_CYCLE_STRUCTURE";

    /**
     * Name of the transient trim attribute that holds the new ELENA cycle structure
     */
    public static final String TRIM_ATTR_NEW_ELENA_CYCLE_STRUCTURE = "NEW_ELENA_CYCLE_STRUCTURE";

    /**
     * Converts an XML string into instance of {@link ElenaCycleStructure}. Requires the string
     * provided to be non-null.
     *
     * @param xml to deserialize
     * @return structure as desiealized
     */
    public static ElenaCycleStructureImpl convertToElenaCycleStructure(String xml) {
        try {
            // A new serializer is built on every call, so no serializer state is shared between
            // calls or threads.
            ElenaCycleSerializer serializer = new ElenaCycleSerializer();
            return serializer.unmarshal(xml);
        } catch (JAXBException e) {
            // The checked JAXB failure is rethrown unchecked, with the original exception kept as
            // the cause. Malformed XML therefore surfaces to callers as an IllegalStateException.
            throw new IllegalStateException("Failed to deserialize ELENA cycle structure from XML", e);
        }
    }

    /**
     * Converts {@link ElenaCycleStructure} to its XML representation. Requires the structure
     * provided to be non-null.
     *
     * @param cycle to serialize
     * @return XML string for the structure provided
     */
    public static String convertToXml(ElenaCycleStructure cycle) {
        try {
            ElenaCycleSerializer serializer = new ElenaCycleSerializer();
            return serializer.marshal(cycle);
        } catch (JAXBException e) {
            throw new IllegalStateException("Failed to serialize cycle structure to XML", e);
        }
    }

    /**
     * Computes the real length of {@link ElenaCycleSegment}. For {@link SegmentType#RAMP} segments
     * returns the sum of the ramp length and both flat parts length and the round length.
     * For {@link SegmentType#FLAT} segments returns the plain length of the segment.
     *
     * @param segment to compute length for
     * @return real length of the segment
     */
    public static Duration getRealSegmentLength(ElenaCycleSegment segment) {
        Assert.argNotNull(segment, "segment");
        // A FLAT segment has no round or flat parts, so its plain length is already its real
        // length.
        if (segment.getType() == SegmentType.FLAT) {
            return segment.getLength();
        }

        // Every type other than FLAT is assumed to be a RampSegment. A new segment type would fail
        // here with a ClassCastException.
        RampSegment rampSegment = (RampSegment) segment;
        // The flat part is counted twice, once on each side of the ramp. For example, a 100 ms
        // ramp with a 20 ms round part and a 10 ms flat part gives 100 + 20 + 2 × 10 = 140 ms.
        return rampSegment.getLength()
                          .plus(rampSegment.getRoundPartLength())
                          .plus(rampSegment.getFlatPartLength().multipliedBy(2));
    }
}
