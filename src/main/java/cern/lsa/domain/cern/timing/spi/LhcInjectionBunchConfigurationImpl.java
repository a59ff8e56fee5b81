/*
 * Models the bunches a single LHC injection places in the ring. A bunch pattern gives relative
 * bunch positions, and the first filled bucket shifts them to absolute bucket numbers.
 * getFilledBuckets does that shift, and getBunchToBucket builds on it to number the bunches from
 * 1. Equality and hashing depend on the pattern and the first filled bucket.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.cern.timing.BunchPattern;
import cern.lsa.domain.cern.timing.LhcInjectionBunchConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LhcInjectionBunchConfigurationImpl extends AbstractNamedSerializable<LhcInjectionBunchConfiguration>
	implements LhcInjectionBunchConfiguration, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null; the bucket methods then report no filled buckets.
     */
    private BunchPattern bunchPattern;
    /**
     * Absolute bucket that pattern position 1 maps onto.
     */
    private int firstFilledBucket;

    public LhcInjectionBunchConfigurationImpl() {
    }

    public LhcInjectionBunchConfigurationImpl(String configurationName, int firstFilledBucket) {
	super(configurationName);
	this.firstFilledBucket = firstFilledBucket;
    }

    @Override
    public int getFirstFilledBucket() {
	return this.firstFilledBucket;
    }

    @Override
    public Map<Integer, Integer> getBunchToBucket() {
    	// Keys are 1-based bunch numbers in the pattern's position order, and values are absolute
    	// buckets. For example, filled buckets {101, 111, 121} give {1→101, 2→111, 3→121}. A null
    	// pattern gives an empty map.
    	int[] lhcBuckets = getFilledBuckets();
		Map<Integer, Integer> bunchToBucket = new HashMap<Integer, Integer>();
		for (int i=0; i<lhcBuckets.length; i++) {
			bunchToBucket.put(i+1, Integer.valueOf(lhcBuckets[i]));			
		}
		return bunchToBucket;
	}
    
    @Override
    public String toString() {
	return getName();
    }

    @Override
    public BunchPattern getBunchPattern() {
	return bunchPattern;
    }

    @Override
    public void setBunchPattern(BunchPattern bunchPattern) {
	this.bunchPattern = bunchPattern;
    }

    @Override
    public void setFirstFilledBucket(int firstFilledBucket) {
	this.firstFilledBucket = firstFilledBucket;
    }

    @Override
    public int[] getFilledBuckets() {

	int[] filledBuckets = null;

	// Returning an empty array instead of null lets callers take its length and loop over it
	// without a null check.
	if (bunchPattern == null) {
	    filledBuckets = new int[0];
	} else {
	    int[] positions = bunchPattern.getBunchesPosition();

	    filledBuckets = new int[positions.length];
	    for (int i = 0; i < positions.length; i++) {
			// Position p lands on bucket p + first − 1, so position 1 hits the first filled bucket
			// itself. For example, positions {1, 11, 21} with first bucket 101 give {101, 111,
			// 121}.
			filledBuckets[i] = positions[i] + this.firstFilledBucket - 1;
		}
	}

	return filledBuckets;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = super.hashCode();
	// Uses the same two fields that equals compares; a null pattern contributes 0.
	result = prime * result + ((bunchPattern == null) ? 0 : bunchPattern.hashCode());
	result = prime * result + this.firstFilledBucket;
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	LhcInjectionBunchConfigurationImpl other = (LhcInjectionBunchConfigurationImpl) obj;
	if (bunchPattern == null) {
	    if (other.bunchPattern != null) {
		return false;
	    }
	} else if (!bunchPattern.equals(other.bunchPattern)) {
	    return false;
	}
	if (this.firstFilledBucket != other.firstFilledBucket) {
	    return false;
	}
	return true;
    }

}
