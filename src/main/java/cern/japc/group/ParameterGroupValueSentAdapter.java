package cern.japc.group;

import cern.japc.ParameterException;
import cern.japc.ParameterValue;

/**
 * This interface provides the adapting of the value before sending it
 */

public interface ParameterGroupValueSentAdapter {

	/**
	 * Splits one value into an array of values, one per parameter, before a group send.
	 */
	public ParameterValue[] adaptValueSent(ParameterValue value) throws ParameterException;
	
}
