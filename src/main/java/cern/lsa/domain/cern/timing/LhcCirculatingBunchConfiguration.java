package cern.lsa.domain.cern.timing;

import java.util.List;
import java.util.Map;

/**
 * Represents all the available information regarding the circulating beam state and configuration.
 *
 */
public interface LhcCirculatingBunchConfiguration {

    /**
     * @return beam number
     */
    public int getBeamNbr();

    /**
     * @return the filled RF buckets of the beam
     */
    public List<Integer> getFilledBuckets();

    /**
     * @return First bucket number
     */
    public int getFirstFilledBucket();

    /**
     * @return MappingBetweenBuckAndBucketPerPSBatch
     */
    public Map<Integer, Integer> getBunchToBucket();
}
