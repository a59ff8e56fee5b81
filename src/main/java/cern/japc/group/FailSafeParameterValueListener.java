package cern.japc.group;

import cern.japc.FailSafeParameterValue;

/**
 * This interface is to be implemented by clients of a parameter group
 * request or subscription. It includes a method for notifying about received
 * value updates.
 * 
 * @see GroupSubscriptionHandle
 */
public interface FailSafeParameterValueListener {

	/**
	 * Callback function for the parameter group values.
	 * 
	 * @param values the requested group values, one
	 * FailSafeParameterValue instance for each parameter in the group. These are
	 * in the same order as the parameters in the group.
	 */
	public abstract void valueReceived(FailSafeParameterValue[] values);
}
