package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.LhcCirculatingBunchConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation for LhcCirculatingBunchConfiguration.
 */
public class LhcCirculatingBunchConfigurationImpl implements LhcCirculatingBunchConfiguration, Serializable {

    /** Serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until setBeamNbr is called.
     */
    private int beamNbr;

    /**
     * The TreeMap keeps bunch numbers in order; adding the same bunch twice replaces its bucket.
     */
    private final Map<Integer, Integer> bunchToBucket = new TreeMap<Integer, Integer>();

    @Override
    public int getBeamNbr() {
        return beamNbr;
    }

    @Override
    public List<Integer> getFilledBuckets() {
        // Sorted by bucket rather than by bunch, and a new list is returned on every call. Two
        // bunches mapped to one bucket give a repeated value.
        List<Integer> buckets = new ArrayList<Integer>(bunchToBucket.values());
        Collections.sort(buckets);
        return buckets;
    }

    /**
     * @param beamNbr
     *            the beamNbr to set
     */
    public void setBeamNbr(int beamNbr) {
        this.beamNbr = beamNbr;
    }

    /**
     * Adds a bunch to bucket mapping
     * 
     * @param bunchNumber
     *            The number of the bunch
     * @param bucketNumber
     *            The number of the bucket corresponding to the bunch
     */
    public void addBunchToBucket(int bunchNumber, int bucketNumber) {
        this.bunchToBucket.put(bunchNumber, bucketNumber);
    }

    @Override
    public Map<Integer, Integer> getBunchToBucket() {
        // Returns the live map, so callers can change the mapping directly.
        return bunchToBucket;
    }

    @Override
    public int getFirstFilledBucket() {
        List<Integer> buckets = getFilledBuckets();
        // Returns 0 when nothing is filled, which looks the same as a real bucket 0.
        return buckets.isEmpty() ? 0 : buckets.get(0);
    }
}
