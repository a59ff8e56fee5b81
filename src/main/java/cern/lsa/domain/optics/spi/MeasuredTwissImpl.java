/*
 * Immutable record that ties a Twiss to a beam energy, a timestamp and a measured value with its
 * error for each of alfx, alfy, betx, bety, dx, dy, mux and muy. Every value is fixed in the
 * constructor and exposed through final getters. Identity rests on energy, timestamp and twiss
 * alone: equals, hashCode and toString ignore the measured values and errors. As a result, two
 * measurements that differ only in those values compare equal and hash alike.
 */
package cern.lsa.domain.optics.spi;

import cern.lsa.domain.optics.MeasuredTwiss;
import cern.lsa.domain.optics.Twiss;

import java.io.Serializable;
import java.util.Date;

public class MeasuredTwissImpl implements MeasuredTwiss, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Multiplier that hashCode uses to combine the timestamp and twiss hashes with the energy
     * bits.
     */
    private static final int PRIME = 31;

    private final Twiss twiss;
    private final double energy;
    /**
     * The constructor stores its own copy of the Date, but getTimestamp hands out this stored
     * instance itself.
     */
    private final Date timestamp;
    private final double alfxMeas;
    private final double alfxError;
    private final double alfyMeas;
    private final double alfyError;
    private final double betxMeas;
    private final double betxError;
    private final double betyMeas;
    private final double betyError;
    private final double dxMeas;
    private final double dxError;
    private final double dyMeas;
    private final double dyError;
    private final double muxMeas;
    private final double muxError;
    private final double muyMeas;
    private final double muyError;

    public MeasuredTwissImpl(Twiss twiss, double energy, Date timestamp, double alfxMeas, double alfxError,
	    double alfyMeas, double alfyError, double betxMeas, double betxError, double betyMeas, double betyError,
	    double dxMeas, double dxError, double dyMeas, double dyError, double muxMeas, double muxError,
	    double muyMeas, double muyError) {
	super();
	this.twiss = twiss;
	this.energy = energy;
	// Copying keeps later changes to the caller's Date from reaching this object. The timestamp
	// argument must be non-null, because getTime is called on it here.
	this.timestamp = new Date(timestamp.getTime());
	this.alfxMeas = alfxMeas;
	this.alfxError = alfxError;
	this.alfyMeas = alfyMeas;
	this.alfyError = alfyError;
	this.betxMeas = betxMeas;
	this.betxError = betxError;
	this.betyMeas = betyMeas;
	this.betyError = betyError;
	this.dxMeas = dxMeas;
	this.dxError = dxError;
	this.dyMeas = dyMeas;
	this.dyError = dyError;
	this.muxMeas = muxMeas;
	this.muxError = muxError;
	this.muyMeas = muyMeas;
	this.muyError = muyError;
    }

    @Override
    public final Twiss getTwiss() {
	return twiss;
    }

    @Override
    public final double getEnergy() {
	return energy;
    }

    @Override
    public final Date getTimestamp() {
	return timestamp;
    }

    @Override
    public final double getAlfxMeas() {
	return alfxMeas;
    }

    @Override
    public final double getAlfxError() {
	return alfxError;
    }

    @Override
    public final double getAlfyMeas() {
	return alfyMeas;
    }

    @Override
    public final double getAlfyError() {
	return alfyError;
    }

    @Override
    public final double getBetxMeas() {
	return betxMeas;
    }

    @Override
    public final double getBetxError() {
	return betxError;
    }

    @Override
    public final double getBetyMeas() {
	return betyMeas;
    }

    @Override
    public final double getBetyError() {
	return betyError;
    }

    @Override
    public final double getDxMeas() {
	return dxMeas;
    }

    @Override
    public final double getDxError() {
	return dxError;
    }

    @Override
    public final double getDyMeas() {
	return dyMeas;
    }

    @Override
    public final double getDyError() {
	return dyError;
    }

    @Override
    public final double getMuxMeas() {
	return muxMeas;
    }

    @Override
    public final double getMuxError() {
	return muxError;
    }

    @Override
    public final double getMuyMeas() {
	return muyMeas;
    }

    @Override
    public final double getMuyError() {
	return muyError;
    }

    @Override
    public int hashCode() {
	int result = 1;
	long temp;
	temp = Double.doubleToLongBits(energy);
	// The 64 bits of energy are folded into an int by XORing the upper half onto the lower, which
	// replaces the initial 1. For example, energy 0.0 has all-zero bits, so the result is 31 *
	// timestamp hash + twiss hash.
	result = (int) (temp ^ (temp >>> 32));
	result = PRIME * result + ((timestamp == null) ? 0 : timestamp.hashCode());
	result = PRIME * result + ((twiss == null) ? 0 : twiss.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	// trivial cases
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// The exact class comparison means an instance of a subclass never equals a MeasuredTwissImpl,
	// in either direction.
	if (getClass() != obj.getClass()) {
	    return false;
	}

	final MeasuredTwissImpl other = (MeasuredTwissImpl) obj;

	// timestamp
	if (timestamp == null) {
	    if (other.timestamp != null) {
		return false;
	    }
	} else if (!timestamp.equals(other.timestamp)) {
	    return false;
	}

	// twiss
	if (twiss == null) {
	    if (other.twiss != null) {
		return false;
	    }
	} else if (!twiss.equals(other.twiss)) {
	    return false;
	}

	// energy
	if (Double.doubleToLongBits(energy) != Double.doubleToLongBits(other.energy)) {
	    return false;
	}

	// both are equal
	return true;
    }

    @Override
    public String toString() {
	final StringBuilder builder = new StringBuilder();
	builder.append("MeasuredTwiss [ energy=").append(getEnergy());
	builder.append(", timestamp=").append(getTimestamp());
	builder.append(", twiss=").append(getTwiss()).append(" ]");
	return builder.toString();
    }

}
