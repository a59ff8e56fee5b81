package cern.lsa.domain.cern.devices;

/**
 * Enum representing collimator regions.
 *
 */
public enum CollimatorRegion {
	/**
	 * Declaration order sets ordinal() and the natural ordering, so reordering changes any stored
	 * ordinals.
	 */
	LHC_IP1, LHC_IP2, LHC_IP3, LHC_IP4, LHC_IP5, LHC_IP6, LHC_IP7, LHC_IP8, TI2, TI8, SPS;
}
