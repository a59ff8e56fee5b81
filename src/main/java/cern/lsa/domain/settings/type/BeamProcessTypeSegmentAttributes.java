package cern.lsa.domain.settings.type;

import cern.accsoft.commons.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds only static helpers; it is abstract and has no constructor, so it is never meant to be
 * instantiated.
 */
public abstract class BeamProcessTypeSegmentAttributes {

    /**
     * Returns an alphanumerically sorted set of unique segment names for a collection of beam process type segment
     * attribute definitions.
     * 
     * @param beamProcessTypeSegmentAttributeDefinitions
     *            the beam process type segment attribute definitions to interrogate
     * @return alphanumerically sorted set of unique segment names for a collection of beam process type segment
     *         attribute definitions
     */
    public static SortedSet<String> getSegmentNames(
            Collection<BeamProcessTypeSegmentAttributeDefinition> beamProcessTypeSegmentAttributeDefinitions) {
        // TreeSet drops duplicate segment names and sorts them by natural String order, so "B10"
        // sorts before "B2".
        SortedSet<String> segmentNames = new TreeSet<String>();
        for (BeamProcessTypeSegmentAttributeDefinition beamProcessTypeSegmentAttributeDefinition : beamProcessTypeSegmentAttributeDefinitions) {
            segmentNames.add(beamProcessTypeSegmentAttributeDefinition.getSegmentName());
        }
        return segmentNames;
    }

    /**
     * Maps a collection of {@link BeamProcessTypeSegmentAttributeDefinition}s according to the segment names that they
     * belong to.
     * 
     * @param attributeDefinitions the collection of {@link BeamProcessTypeSegmentAttributeDefinition}s to map
     * @return Map of {@link BeamProcessTypeSegmentAttributeDefinition}s according to the segment names that they belong
     *         to.
     */
    public static Map<String, Set<BeamProcessTypeSegmentAttributeDefinition>> mapAttributeDefinitionsBySegmentName(
            Collection<BeamProcessTypeSegmentAttributeDefinition> attributeDefinitions) {

        // An empty collection fails here, while getSegmentNames simply returns an empty set for
        // the same input.
        Assert.notEmpty(attributeDefinitions, "Can't map an empty collection");

        // LinkedHashMap keeps segment names in the order each one first appears in the input, not
        // sorted.
        Map<String, Set<BeamProcessTypeSegmentAttributeDefinition>> result = new LinkedHashMap<String, Set<BeamProcessTypeSegmentAttributeDefinition>>();

        for (BeamProcessTypeSegmentAttributeDefinition attrDef : attributeDefinitions) {
            Set<BeamProcessTypeSegmentAttributeDefinition> entry = result.get(attrDef.getSegmentName());
            if (entry == null) {
                // Within a segment, definitions are held in a HashSet, so duplicates by equals
                // collapse and their order is not kept.
                entry = new HashSet<BeamProcessTypeSegmentAttributeDefinition>();
                result.put(attrDef.getSegmentName(), entry);
            }
            entry.add(attrDef);
        }

        return result;
    }
}
