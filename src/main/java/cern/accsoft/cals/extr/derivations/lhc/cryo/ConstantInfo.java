package cern.accsoft.cals.extr.derivations.lhc.cryo;

/**
 * Gives access to information about a cryogenic system defined by constants.
 * <P>
 *
 */
public interface ConstantInfo {

	/**
	 * Gives access to the value of a constant.
	 *
	 * @return the value
	 */
	double getValue();

	/**
	 * Gives access to the {@link ConstantSynonym} of a constant.
	 *
	 * @return the synonym
	 */
	ConstantSynonym getConstantSynonym();
	
}
