/*
 * Mutable row of an optics table: a beam process type name, a time, an energy, an optic name and
 * an optic id. It can be built empty and filled through setters, or built fully in one call. clone
 * gives a shallow field copy. equals compares the beam process type name, optic name, time and
 * energy, while hashCode leaves out energy. opticId takes part in neither, so items that differ
 * only in their id are equal.
 */
package cern.lsa.domain.optics.spi;

import cern.lsa.domain.optics.OpticsTableItem;

import java.io.Serializable;

public class OpticsTableItemImpl implements OpticsTableItem, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String beamProcessTypeName;
    private int time;
    private double energy;
    private String opticName;
    private long opticId;

    /**
     * Leaves both strings null and time, energy and opticId at zero.
     */
    public OpticsTableItemImpl() {
	// Nothing to do.
    }

    /**
     * opticId stays 0 here, and equals and hashCode never look at it.
     */
    public OpticsTableItemImpl(String beamProcessTypeName, int time, double energy, String opticName) {
	this.beamProcessTypeName = beamProcessTypeName;
	this.time = time;
	this.energy = energy;
	this.opticName = opticName;
    }

    public OpticsTableItemImpl(String beamProcessTypeName, int time, double energy, long opticId, String opticName) {
	this.beamProcessTypeName = beamProcessTypeName;
	this.time = time;
	this.energy = energy;
	this.opticId = opticId;
	this.opticName = opticName;
    }

    @Override
    public String getBeamProcessTypeName() {
	return beamProcessTypeName;
    }

    public void setBeamProcessTypeName(String beamProcessTypeName) {
	this.beamProcessTypeName = beamProcessTypeName;
    }

    @Override
    public int getTime() {
	return time;
    }

    public void setTime(int time) {
	this.time = time;
    }

    @Override
    public double getEnergy() {
	return energy;
    }

    public void setEnergy(double energy) {
	this.energy = energy;
    }

    @Override
    public String getOpticName() {
	return opticName;
    }

    public void setOpticName(String opticName) {
	this.opticName = opticName;
    }

    @Override
    public long getOpticId() {
	return opticId;
    }

    public void setOpticId(long opticId) {
	this.opticId = opticId;
    }

    @Override
    public OpticsTableItem clone() {
	try {
	    // Object.clone copies every field. All fields are primitives or immutable Strings, so the
	    // copy is fully independent. Because the class implements Cloneable, the catch below only
	    // satisfies the checked exception.
	    return (OpticsTableItem) super.clone();
	} catch (CloneNotSupportedException exception) {
	    throw new RuntimeException(exception);
	}
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((beamProcessTypeName == null) ? 0 : beamProcessTypeName.hashCode());
	result = prime * result + ((opticName == null) ? 0 : opticName.hashCode());
	// Energy is left out of the hash. Equal items still hash alike, because equals also requires
	// these three fields to match. For example, two items that share a name, optic and time but
	// have energies 450.0 and 6500.0 hash the same yet are unequal.
	result = prime * result + time;
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// The exact class comparison means an instance of a subclass never equals an
	// OpticsTableItemImpl.
	if (getClass() != obj.getClass())
	    return false;
	OpticsTableItemImpl other = (OpticsTableItemImpl) obj;
	if (beamProcessTypeName == null) {
	    if (other.beamProcessTypeName != null)
		return false;
	} else if (!beamProcessTypeName.equals(other.beamProcessTypeName))
	    return false;
	if (opticName == null) {
	    if (other.opticName != null)
		return false;
	} else if (!opticName.equals(other.opticName))
	    return false;
	if (time != other.time)
	    return false;
	// Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0.
	if (Double.doubleToLongBits(energy) != Double.doubleToLongBits(other.energy))
	    return false;
	return true;
    }

    @Override
    public String toString() {
	return "Optics Table Item for BP " + getBeamProcessTypeName() + " at time " + getTime() + " and energy "
		+ getEnergy() + " for the optic " + getOpticName();
    }
}
