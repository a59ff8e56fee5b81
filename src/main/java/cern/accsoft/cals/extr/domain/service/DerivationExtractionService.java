package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.deriveddata.DerivationSet;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.commons.remoting.BusinessService;

import java.util.Map;

/**
 * Remote service that exposes how a derived variable is computed from fundamentals and constants.
 */
public interface DerivationExtractionService extends BusinessService {

	/**
	 * Get the set of constants used for the derivation of this variable.
	 */
	Map<String, Double> getDerivationConstant(Variable var);

	/**
	 * Get the names (CALS) of the fundamental used for variable derivation.
	 */
	Map<String, String> getDerivationVariableNames(Variable var);

	/**
	 * Returns the complete derivation context
	 */
	DerivationSet getDerivationContext(Variable var);

}
