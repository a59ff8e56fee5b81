/*
 * Holds the parameters of the next LHC injection: ring, particle type, beam type, bunch intensity
 * and a bunch configuration. The bucket and bunch getters delegate to that configuration and its
 * bunch pattern without null checks. Both must therefore be set before those getters are called.
 * Equality and hashing use the configuration's first filled bucket, the pattern's name, the beam
 * type, the particle type and the ring. Intensity and the inherited name take no part in them.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.cern.timing.BunchPattern;
import cern.lsa.domain.cern.timing.LhcInjection;
import cern.lsa.domain.cern.timing.LhcInjectionBunchConfiguration;
import cern.lsa.domain.cern.timing.enums.BEAM_TYPE;
import cern.lsa.domain.cern.timing.enums.RNGI;

public class LhcInjectionImpl extends AbstractNamedSerializable<LhcInjection> implements LhcInjection {

    private static final long serialVersionUID = 1L;

    private RNGI nextInjectionRing;
    private int nextInjectionParticleType;
    private int nextInjectionBunchIntensity;

    private LhcInjectionBunchConfiguration bunchConfig;

    private BEAM_TYPE nextInjectionBeamType;

    @Override
    public int getNextInjectionRFBucket() {
	// Throws NullPointerException if no bunch configuration has been set.
	return bunchConfig.getFirstFilledBucket();
    }

    @Override
    public LhcInjectionBunchConfiguration getBunchConfiguration() {
	return bunchConfig;
    }

    @Override
    public RNGI getNextInjectionRing() {
	return nextInjectionRing;
    }

    @Override
    public int getNextInjectionBunchNumber() {
	// This and the next three getters also need the configuration's bunch pattern to be non-null.
	return bunchConfig.getBunchPattern().getNbrOfBunches();
    }

    @Override
    public int getNextInjectionBunchSpacing() {
	return bunchConfig.getBunchPattern().getBunchSpacing();
    }

    @Override
    public int getNextInjectionParticleType() {
	return nextInjectionParticleType;
    }

    @Override
    public int getNextInjectionPSbatchNbr() {
	return bunchConfig.getBunchPattern().getNbrOfPSBatches();
    }

    @Override
    public int getNextInjectionNbrOfBunchesPerPSBatch() {
	return bunchConfig.getBunchPattern().getNbrOfBunchesPerPSBatch();
    }

    @Override
    public int getNextInjectionBunchIntensity() {
	return nextInjectionBunchIntensity;
    }

    @Override
    public void setNextInjectionBunchIntensity(int nextInjectionBunchIntensity) {
	this.nextInjectionBunchIntensity = nextInjectionBunchIntensity;
    }

    @Override
    public void setBunchConfiguration(LhcInjectionBunchConfiguration bunchConfiguration) {
	this.bunchConfig = bunchConfiguration;
    }

    @Override
    public void setNextInjectionRing(int nextInjectionRing) {
	// Converts the numeric ring code through RNGI.getEnumValue; the overload below stores the enum
	// directly.
	this.nextInjectionRing = RNGI.getEnumValue(nextInjectionRing);
    }

    @Override
    public void setNextInjectionRing(RNGI nextInjectionRing) {
	this.nextInjectionRing = nextInjectionRing;
    }

    @Override
    public void setNextInjectionBeamType(BEAM_TYPE nextInjectionBeamType) {
	this.nextInjectionBeamType = nextInjectionBeamType;
    }

    @Override
    public void setNextInjectionParticleType(int nextInjectionParticleType) {
	this.nextInjectionParticleType = nextInjectionParticleType;
    }

    @Override
    public String toString() {
	return getName();
    }

    @Override
    public BEAM_TYPE getNextInjectionBeamType() {
	return nextInjectionBeamType;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Without a configuration, neither the bucket nor the pattern contributes, matching equals,
	// which treats two null configurations as equal.
	if (bunchConfig != null) {
	    result = prime * result + bunchConfig.getFirstFilledBucket();
	    BunchPattern bunchPattern = bunchConfig.getBunchPattern();
	    // The pattern counts only through its name, in line with equals below. A null pattern or
	    // name contributes 0.
	    result = prime * result + ((bunchPattern == null || bunchPattern.getBunchPatternName() == null) ? 0
		    : bunchPattern.getBunchPatternName().hashCode());
	}
	result = prime * result + ((nextInjectionBeamType == null) ? 0 : nextInjectionBeamType.hashCode());
	result = prime * result + nextInjectionParticleType;
	result = prime * result + ((nextInjectionRing == null) ? 0 : nextInjectionRing.hashCode());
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
	LhcInjectionImpl other = (LhcInjectionImpl) obj;
	if (bunchConfig == null) {
	    if (other.bunchConfig != null) {
		return false;
	    }
	} else {
	    // Reads the other configuration through its getter. The checks below compare its first
	    // filled bucket and its pattern name, not the configuration objects themselves.
	    if (other.getBunchConfiguration() == null) {
		return false;
	    } else {
		if (bunchConfig.getFirstFilledBucket() != other.getBunchConfiguration().getFirstFilledBucket()) {
		    return false;
		}
		BunchPattern thisBunchPattern = bunchConfig.getBunchPattern();
		BunchPattern otherBunchPattern = other.getBunchConfiguration().getBunchPattern();
		if (thisBunchPattern == null) {
		    if (otherBunchPattern != null) {
			return false;
		    }
		} else {
		    if (otherBunchPattern == null) {
			return false;
		    } else {
			// Calls equals on this pattern's name, so that name must be non-null whenever both
			// patterns are present.
			if (!thisBunchPattern.getBunchPatternName().equals(otherBunchPattern.getBunchPatternName())) {
			    return false;
			}
		    }
		}
	    }
	}
	// The enum fields are compared by identity, which holds for enum constants.
	if (nextInjectionBeamType != other.nextInjectionBeamType) {
	    return false;
	}
	if (nextInjectionParticleType != other.nextInjectionParticleType) {
	    return false;
	}
	if (nextInjectionRing != other.nextInjectionRing) {
	    return false;
	}
	return true;
    }

}
