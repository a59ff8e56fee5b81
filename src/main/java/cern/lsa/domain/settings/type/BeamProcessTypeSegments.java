package cern.lsa.domain.settings.type;

import java.util.List;
import java.util.Set;

/**
 * A segment specification for a particle transfer
 * 
 */
public interface BeamProcessTypeSegments {

    /**
     * Returns the value of a segment attribute for this segment representation,
     * 
     * @param segmentIndex
     *            the index of the segment
     * @param attributeName
     *            the name of the attribute
     * @return the value of the specified attribute
     */
    double getAttributeDoubleValue(int segmentIndex, String attributeName);

    /**
     * Returns the double values of a segment attribute for all segments in this segment representation,
     * 
     * @param attributeName
     *            the name of the attribute
     * @return the double attribute values for all segments
     */
    double[] getAttributeDoubleValues(String attributeName);

    /**
     * Returns the string value of a segment attribute for this segment representation,
     * 
     * @param segmentIndex
     *            the index of the segment
     * @param attributeName
     *            the name of the attribute
     * @return the value of the specified attribute
     */
    String getAttributeStringValue(int segmentIndex, String attributeName);

    /**
     * Returns the names of all attributes specified for a segment
     * 
     * @param segmentIndex
     *            the index of the segment
     *
     * @return the attribute names
     */
    Set<String> getAttributeNames(int segmentIndex);

    /**
     * Returns the number of segments
     * 
     * @return the number of segments
     */
    int getSegmentCount();

    /**
     * Returns the name of a segment
     * 
     * @param segmentIndex
     *            the index of the segment
     * @return the name of the segment
     */
    String getSegmentName(int segmentIndex);

    /**
     * Returns true if a segment has a specified attribute, false otherwise
     * 
     * @param segmentIndex
     *            the segment index
     * @param attributeName
     *            the attribute name
     * 
     * @return true if the segment has the specified attribute, false otherwise
     */
    boolean hasAttribute(int segmentIndex, String attributeName);

    /**
     * Returns the list of all attributes of the segments
     * 
     * @return all the attributes
     * 
     */
    List<BeamProcessTypeSegmentAttribute> getAttributes();

}
