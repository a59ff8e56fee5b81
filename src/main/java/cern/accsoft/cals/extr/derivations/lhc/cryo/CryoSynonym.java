package cern.accsoft.cals.extr.derivations.lhc.cryo;

import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;

/**
 * Used to model the different synonyms that are used by the algorithms to get the parameters they
 * need.
 * <P>
 */
public enum CryoSynonym implements VariableSynonym {
	/**
	 * Each constant names one parameter role that the algorithms request by synonym.
	 */
	QEH, T1, T2, T3, OPERCENT, P1, P3, P4;
}
