package cern.accsoft.cals.extr.derivations.lhc.cryo;

/**
 * Used to model the synonyms that are used for a cooling loop.
 * <P>
 *
 */
public enum ConstantSynonym {
	/**
	 * Names are used as they stand, so the case of r and nc is significant.
	 */
	QS, R, KVMAX, D, S, r, nc, L;
}
