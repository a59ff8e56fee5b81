package cern.lsa.domain.cern.devices.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.devices.BlmFamily;

import java.util.Arrays;

/**
 * Implementation of {@link BlmFamily}
 */
public class BlmFamilyImpl extends AbstractNamedSerializable<BlmFamily> implements BlmFamily {

	private static final long serialVersionUID = 1L;

	private double gysFactor;
	private double ampsFactor;

	/**
	 * the thresholds of the BLM family - 12 values for each energy level from 1 to 32
	 */
	private long[] thresholds;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the name of the BLMFamily
	 * @param gys_factor
	 *            the GYS factor of the BLMFamily
	 * @param amps_factor
	 *            the AMPS factor of the BLMFamily
	 */
	public BlmFamilyImpl(final String name, final double gys_factor, final double amps_factor) {
		super(name);
		this.gysFactor = gys_factor;
		this.ampsFactor = amps_factor;
		// 384 = 32 energy levels × 12 values. Level n occupies indices 12·(n-1) to 12·n-1, and
		// levels never added stay at zero.
		this.thresholds = new long[384];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getAmpsFactor() {
		return ampsFactor;
	}

	/**
	 * @param ampsFactor
	 *            the ampsFactor to set
	 */
	public void setAmpsFactor(final double ampsFactor) {
		this.ampsFactor = ampsFactor;
	}

	/**
	 * @param familyName
	 *            the family name to set
	 */
	public void setFamilyName(final String familyName) {
		this.setName(familyName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getGysFactor() {
		return gysFactor;
	}

	/**
	 * @param gysFactor
	 *            the gysFactor to set
	 */
	public void setGysFactor(final double gysFactor) {
		this.gysFactor = gysFactor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long[] getThresholds() {
		return thresholds;
	}

	/**
	 * Sets th thresholds for one energy level
	 * 
	 * @param energyLevel
	 *            the energy level the new thresholds belongs to (between 1 and 32)
	 * @param thresholdsToAdd
	 *            the long[12] containing the thresholds. I.e. {1800000, 1, 1, 75, 75, 75, 1, 1, 75, 75, 75, 0}
	 */
	public void addThresholds(final int energyLevel, final long[] thresholdsToAdd) {
		// Only the upper bound is asserted. A level of 0 or less fails later at the array write
		// with a negative index, for example -12 for level 0.
		Assert.isTrue(energyLevel <= 32);
		// A null array fails here with NullPointerException when its length is read.
		Assert.isTrue(thresholdsToAdd.length == 12);

		// For example, energyLevel 3 writes indices 24 to 35.
		int energyLevelArrayIndex = energyLevel - 1;
		for (int i = 0; i < thresholdsToAdd.length; i++) {
			thresholds[energyLevelArrayIndex * 12 + i] = thresholdsToAdd[i];
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BlmFamily { name=").append(getName());
		builder.append(", gysFactor=").append(getGysFactor());
		builder.append(", ampsFactor=").append(getAmpsFactor());
		builder.append(", thresholds=\n");

		// Prints all 32 levels as rows of 12 values, including levels that were never set.
		for (int i = 0; i < 32; i++) {
			builder.append('[');
			for (int j = 0; j < 12; j++) {
				builder.append(thresholds[i * 12 + j]);
				if (j < 11) {
					builder.append(", ");
				} else {
					builder.append("]\n");
				}
			}
		}

		builder.append('}');
		return builder.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(ampsFactor);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(gysFactor);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		// The thresholds array is mutable through addThresholds and through the array returned by
		// getThresholds. Changing it changes the hash, so do not change it while the object is a
		// key in a hash-based collection.
		result = prime * result + Arrays.hashCode(thresholds);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		// The superclass comparison runs before the type check and the field checks.
		if (!super.equals(obj)) {
			return false;
		}

		if (!(obj instanceof BlmFamilyImpl)) {
			return false;
		}

		BlmFamilyImpl other = (BlmFamilyImpl) obj;
		// Doubles are compared by bit pattern, the same way hashCode uses them: NaN equals NaN,
		// while 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(ampsFactor) != Double.doubleToLongBits(other.ampsFactor)) {
			return false;

		}
		if (Double.doubleToLongBits(gysFactor) != Double.doubleToLongBits(other.gysFactor)) {
			return false;
		}
		// Thresholds are compared by content, which matches Arrays.hashCode in hashCode.
		if (!Arrays.equals(thresholds, other.thresholds)) {
			return false;

		}

		return true;
	}
}
