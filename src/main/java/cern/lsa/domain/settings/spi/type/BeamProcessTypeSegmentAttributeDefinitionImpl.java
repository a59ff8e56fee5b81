package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.commons.spi.AttributeDefinitionImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeSegmentAttributeDefinition;

/**
 * The definition of an attribute of one segment of a beam process type: an attribute definition that also names
 * its segment.
 */
public class BeamProcessTypeSegmentAttributeDefinitionImpl extends AttributeDefinitionImpl implements
        BeamProcessTypeSegmentAttributeDefinition {

    private static final long serialVersionUID = 1L;

    private final String segmentName;
    private final long segmentId;

    /**
     * Segment name and id are read once from source into final fields, so later changes to source
     * are not seen.
     */
    public BeamProcessTypeSegmentAttributeDefinitionImpl(BeamProcessTypeSegmentAttributeDefinition source) {
        super(source);
        this.segmentName = source.getSegmentName();
        this.segmentId = source.getSegmentId();
    }

    @Override
    public String getSegmentName() {
        return segmentName;
    }

    @Override
    public long getSegmentId() {
        return segmentId;
    }
}
