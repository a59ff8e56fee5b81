package cern.lsa.domain.settings.type;

import cern.lsa.domain.commons.AttributeDefinition;

/**
 * A beam process type segment attribute definition.
 * 
 */
public interface BeamProcessTypeSegmentAttributeDefinition extends AttributeDefinition {

    /**
     * Returns the name of the segment that an attribute of this attribute definition is assigned to.
     * 
     * @return the name of the segment that an attribute of this attribute definition is assigned to.
     */
    String getSegmentName();

    /**
     * Returns the id of the segment that an attribute of this attribute definition is assigned to.
     * 
     * @return the id of the segment that an attribute of this attribute definition is assigned to.
     */
    long getSegmentId();

}
