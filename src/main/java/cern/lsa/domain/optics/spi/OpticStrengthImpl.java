/*
 * Mutable value holding a strength and strengthL for one beam and logical hardware name. It is
 * built empty and filled through setters. equals and hashCode cover all four fields, so changing
 * any field alters the hash of an instance already placed in a hash-based collection.
 */
package cern.lsa.domain.optics.spi;

import cern.lsa.domain.optics.OpticStrength;

import java.io.Serializable;

public class OpticStrengthImpl implements OpticStrength, Serializable {

    private static final long serialVersionUID = 1L;

    private double strength;
    private double strengthL;
    private String beam;
    private String logicalHWName;

    @Override
    public String getBeam() {
	return beam;
    }

    @Override
    public String getLogicalHardwareName() {
	return logicalHWName;
    }

    @Override
    public double getStrength() {
	return strength;
    }

    @Override
    public double getStrengthL() {
	return strengthL;
    }

    public void setBeam(String beam) {
	this.beam = beam;
    }

    /**
     * Writes the same field that getLogicalHardwareName reads.
     */
    public void setLogicalHWName(String logicalHWName) {
	this.logicalHWName = logicalHWName;
    }

    public void setStrength(double strength) {
	this.strength = strength;
    }

    public void setStrengthL(double strengthL) {
	this.strengthL = strengthL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

	final int prime = 31;
	int result = 1;

	result = (prime * result) + ((this.beam == null) ? 0 : this.beam.hashCode());
	result = (prime * result) + ((this.logicalHWName == null) ? 0 : this.logicalHWName.hashCode());
	long temp;
	temp = Double.doubleToLongBits(this.strength);
	// Each double is reduced to its bit pattern, and the upper and lower 32 bits are XORed. For
	// example, 0.0 contributes 0.
	result = (prime * result) + (int) (temp ^ (temp >>> 32));
	temp = Double.doubleToLongBits(this.strengthL);
	result = (prime * result) + (int) (temp ^ (temp >>> 32));

	return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {

	// trivial cases
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;

	// class check
	if (!(obj instanceof OpticStrengthImpl))
	    return false;
	final OpticStrengthImpl other = (OpticStrengthImpl) obj;

	// beam
	if (this.beam == null) {
	    if (other.beam != null)
		return false;
	} else if (!this.beam.equals(other.beam))
	    return false;

	// logical name
	if (this.logicalHWName == null) {
	    if (other.logicalHWName != null)
		return false;
	} else if (!this.logicalHWName.equals(other.logicalHWName))
	    return false;

	// strength and strengthL
	if (Double.doubleToLongBits(this.strength) != Double.doubleToLongBits(other.strength))
	    return false;
	if (Double.doubleToLongBits(this.strengthL) != Double.doubleToLongBits(other.strengthL))
	    return false;

	// ok
	return true;
    }

}
