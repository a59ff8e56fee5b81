package cern.japc.group;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;

/**
 * This interface provides an adaption function of the read grouped value. 
 */

public interface ParameterGroupValueReceivedAdapter {
	
	/**
	 * Turns the per-parameter results of a group read into a single acquired value. It may throw
	 * ParameterException.
	 */
	public AcquiredParameterValue adaptValueReceived(FailSafeParameterValue[] ovalue) throws ParameterException;
	
}
