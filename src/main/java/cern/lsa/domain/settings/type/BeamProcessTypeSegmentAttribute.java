package cern.lsa.domain.settings.type;

import cern.lsa.domain.commons.Attribute;

/**
 * A beam process type segment attribute. This attribute associates a beam process type segment with an attribute value.
 * Even though this attribute is associated with a beam process type segment, it still contains the attribute
 * definition as well.
 * 
 */
public interface BeamProcessTypeSegmentAttribute extends Attribute {

    /**
     * @see cern.lsa.domain.commons.Attribute#getAttributeDefinition()
     */
    @Override
    BeamProcessTypeSegmentAttributeDefinition getAttributeDefinition();

    /**
     * Returns the index of the segment that this attribute is assigned to.
     * 
     * @return the index of the segment that this attribute is assigned to.
     */
    int getSegmentIndex();

}
