package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.util.Named;

import java.util.Map;

/**
 * Represents L*S*A parameter object holding filled pattern - e.g. scheme of
 * bunch injection in PS for {@link LhcInjection}s
 *
 */
public interface LhcInjectionBunchConfiguration extends Named {

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name);

    /**
     * @param bunchPattern
     *            the bunch pattern to set
     */
    public void setBunchPattern(BunchPattern bunchPattern);

    /**
     * @return first filled buckets
     */
    public int[] getFilledBuckets();

    /**
     * @return the first filled bucket position
     */
    public int getFirstFilledBucket();

    /**
     * @param firstFilledBucket
     *            the first filled bucket position to set
     */
    public void setFirstFilledBucket(int firstFilledBucket);

    /**
     * @return the mapping between Bunches and buckets
     */
    public Map<Integer, Integer> getBunchToBucket();

    /**
     * @return the bunch pattern
     */
    public BunchPattern getBunchPattern();

}
