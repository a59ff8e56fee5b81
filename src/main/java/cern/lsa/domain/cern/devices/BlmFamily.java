package cern.lsa.domain.cern.devices;

import cern.accsoft.commons.util.Named;

/**
 * This interface describes a BLM Family.
 */
public interface BlmFamily extends Named {

	/**
	 * Conversion factors are doubles while thresholds are longs.
	 */
	double getAmpsFactor();

	double getGysFactor();

	long[] getThresholds();

}
