package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.BeamProcessTypeSegmentAttribute;
import cern.lsa.domain.settings.type.BeamProcessTypeSegments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Default implementation of the {@link BeamProcessTypeSegments} interface.
 *
 */
public class BeamProcessTypeSegmentsImpl implements BeamProcessTypeSegments, Serializable {
  private static final long serialVersionUID = 1L;
  /** Comparator used for sorting the segments. */
  private static final Comparator<Segment> SEGMENT_NUMBER_COMPARATOR = new Comparator<Segment>() {
    @Override
    public int compare(final Segment seg1, final Segment seg2) {
      int index1 = seg1.getSegmentIndex();
      int index2 = seg2.getSegmentIndex();
      if (index1 > index2) {
        return 1;
      } else if (index1 < index2) {
        return -1;
      } else {
        return 0;
      }
    }
  };

  /**
   * Holds at most one Segment per index, kept sorted by ascending index after every addAttribute
   * and setAttributes. The positions of getAttributeDoubleValues depend on this order.
   */
  private final List<Segment> segments = new ArrayList<Segment>();

  /**
   * Creates new BeamProcessTypeSegmentsImpl by copying values from another object implementing
   * {@link BeamProcessTypeSegments} interface.
   *
   * @param source
   *          source from where the values are copied.
   */
  public BeamProcessTypeSegmentsImpl(final BeamProcessTypeSegments source) {
    // Each source attribute is copied, so this object shares no attribute instances with the
    // source.
    List<BeamProcessTypeSegmentAttribute> srcAttributes = source.getAttributes();
    List<BeamProcessTypeSegmentAttribute> newAttributes = new ArrayList<BeamProcessTypeSegmentAttribute>(
            srcAttributes.size());
    for (BeamProcessTypeSegmentAttribute attrValue : srcAttributes) {
      newAttributes.add(new BeamProcessTypeSegmentAttributeImpl(attrValue));
    }
    this.setAttributes(newAttributes);
  }

  /**
   * Creates new empty BeamProcessTypeSegmentsImpl.
   */
  public BeamProcessTypeSegmentsImpl() {
  }

  /**
   * Replace all segments with the ones created from the collection of attributes.
   *
   * @param attributes
   *          collection of attributes
   */
  public void setAttributes(final Collection<BeamProcessTypeSegmentAttribute> attributes) {
    // Clearing first makes this a replacement, not a merge. An empty collection leaves no
    // segments.
    this.segments.clear();
    for (BeamProcessTypeSegmentAttribute attrValue : attributes) {
      this.addAttribute(attrValue);
    }
    Collections.sort(this.segments, SEGMENT_NUMBER_COMPARATOR);
  }

  /**
   * Adds an attribute to this object.
   *
   * @param attribute
   *          attribute to be added
   */
  public void addAttribute(final BeamProcessTypeSegmentAttribute attribute) {
    int segmentIndex = attribute.getSegmentIndex();
    // A segment is created on the first attribute with its index and takes that attribute's
    // segment name. Later attributes with another segment name do not rename it.
    Segment segment = findSegment(segmentIndex);
    if (segment == null) {
      segment = new Segment(segmentIndex, attribute.getAttributeDefinition().getSegmentName());
      this.segments.add(segment);
    }
    // An attribute whose definition name already exists in the segment replaces the earlier one.
    segment.addAttribute(attribute);

    // re-sort segments
    Collections.sort(this.segments, SEGMENT_NUMBER_COMPARATOR);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (Segment segment : this.segments) {
      builder.append(segment);
      builder.append('\n');
    }
    return builder.toString();
  }

  @Override
  public double[] getAttributeDoubleValues(final String attributeName) {
    // Array positions follow the sorted segment order, not the segment index. For indices 0, 2 and
    // 5 the values land at positions 0, 1 and 2. A segment lacking the attribute gives NaN.
    double[] result = new double[getSegmentCount()];
    int index = 0;
    for (Segment segment : this.segments) {
      result[index] = segment.getAttributeDoubleValue(attributeName);
      index++;
    }
    return result;
  }

  @Override
  public List<BeamProcessTypeSegmentAttribute> getAttributes() {
    // Attributes come out in segment order. Within one segment the order follows the HashMap, not
    // insertion.
    List<BeamProcessTypeSegmentAttribute> result = new LinkedList<BeamProcessTypeSegmentAttribute>();
    for (Segment segment : this.segments) {
      result.addAll(segment.getAttributeValues());
    }
    return result;
  }

  @Override
  public Set<String> getAttributeNames(final int segmentIndex) {
    Segment segment = findSegment(segmentIndex);
    if (segment == null) {
      // An unknown index gives an immutable empty set. A known one gives a fresh sorted copy.
      return Collections.emptySet();
    }
    return segment.getAttributeNames();
  }

  @Override
  public double getAttributeDoubleValue(final int segmentIndex, final String attributeName) {
    BeamProcessTypeSegmentAttribute attribute = findAttribute(segmentIndex, attributeName);
    // NaN stands for both an unknown segment and a missing attribute.
    return (attribute == null) ? Double.NaN : attribute.getDouble();
  }

  @Override
  public String getAttributeStringValue(final int segmentIndex, final String attributeName) {
    BeamProcessTypeSegmentAttribute attribute = findAttribute(segmentIndex, attributeName);
    return (attribute == null) ? null : attribute.getValue();
  }

  @Override
  public int getSegmentCount() {
    return this.segments.size();
  }

  @Override
  public String getSegmentName(final int segmentIndex) {
    Segment segment = findSegment(segmentIndex);
    if (segment == null) {
      // Null for an unknown segment index.
      return null;
    }
    return segment.getSegmentName();
  }

  @Override
  public boolean hasAttribute(final int segmentIndex, final String attributeName) {
    BeamProcessTypeSegmentAttribute attribute = findAttribute(segmentIndex, attributeName);
    return attribute != null;
  }

  /**
   * Returns selected attribute from segment with given index.
   *
   * @param segmentIndex
   *          index of the segment to search
   * @param attributeName
   *          name of the attribute to search
   * @return requested attribute, <code>null</code> if the attribute does not exist
   */
  private BeamProcessTypeSegmentAttribute findAttribute(final int segmentIndex, final String attributeName) {
    Segment segment = findSegment(segmentIndex);
    // A null name counts as absent without a map lookup.
    if ((segment == null) || (attributeName == null)) {
      return null;
    }
    return segment.getAttributeValue(attributeName);
  }

  /**
   * Returns the segment with given index.
   *
   * @param segmentIndex
   *          index of the segment to retrieve
   * @return segment with given index, <code>null</code> if the segment does not exist
   */
  private Segment findSegment(final int segmentIndex) {
    // Linear scan, so each lookup costs O(n) in the number of segments.
    for (Segment segment : this.segments) {
      if (segment.getSegmentIndex() == segmentIndex) {
        return segment;
      }
    }
    return null;
  }

  /**
   * Utility class which holds attributes for an unique segment.
   *
   *
   */
  private static class Segment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by attribute definition name, so a segment holds one attribute per name.
     */
    private final Map<String, BeamProcessTypeSegmentAttribute> attributes = new HashMap<String, BeamProcessTypeSegmentAttribute>();
    private final String segmentName;
    private final int segmentIndex;

    /**
     * Creates new segment.
     *
     * @param segmentIndex
     *          segment index
     * @param segmentName
     *          segment name
     */
    public Segment(final int segmentIndex, final String segmentName) {
      this.segmentIndex = segmentIndex;
      this.segmentName = segmentName;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("BeamProcessTypeSegment [ segmentName=").append(this.segmentName);
      builder.append(", segmentIndex=").append(this.segmentIndex);
      builder.append(", attributes=").append(this.attributes).append(" ]");
      return builder.toString();
    }

    /**
     * Adds the attribute to this segment.
     *
     * @param attributeValue
     *          attribute to add
     */
    public void addAttribute(final BeamProcessTypeSegmentAttribute attributeValue) {
      this.attributes.put(attributeValue.getAttributeDefinition().getName(), attributeValue);
    }

    /**
     * Returns the segment index.
     *
     * @return segment index
     */
    public final int getSegmentIndex() {
      return this.segmentIndex;
    }

    /**
     * Returns the segment name.
     *
     * @return segment name
     */
    public final String getSegmentName() {
      return this.segmentName;
    }

    /**
     * Returns the attribute value with given name.
     *
     * @param attributeName
     *          name of the attribute to retrieve
     * @return requested attribute value, <code>null</code> if the attribute does not exist
     */
    public final BeamProcessTypeSegmentAttribute getAttributeValue(final String attributeName) {
      return this.attributes.get(attributeName);
    }

    /**
     * Returns attribute double value with given name.
     *
     * @param attributeName
     *          name of the attribute to retrieve
     * @return attribute double value
     */
    public final double getAttributeDoubleValue(final String attributeName) {
      BeamProcessTypeSegmentAttribute value = getAttributeValue(attributeName);
      return (value == null) ? Double.NaN : value.getDouble();
    }

    /**
     * Returns the names of all set attributes for this segment.
     *
     * @return all set attributes for this segment
     */
    public final Set<String> getAttributeNames() {
      // TreeSet returns the names sorted
      return new TreeSet<String>(this.attributes.keySet());
    }

    /**
     * Returns all attribute values.
     *
     * @return collection of all set attributes
     */
    public Collection<BeamProcessTypeSegmentAttribute> getAttributeValues() {
      // This returns the live map view, not a copy. getAttributes copies it with addAll before
      // handing it out.
      return this.attributes.values();
    }
  }

}
