package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;

/**
 * This interface provides parameter group value getter,
 * subscription and setter. 
 */

public interface ParameterGroup extends ImmutableParameterGroup {

	/**
	 * Set the values associated to this parameter group. The setValue is
	 * invoked in synchronous mode.
	 * <p>For response evaluation, fail-safe parameter values 
	 * should be inspected via their getCause method.
	 * @param selector the request selector
	 * @param value the values to send, in the order of the parameters
	 * @return array of FailSafeParameterValue instances, one for each parameter. 
	 * These are in the same order as the parameters in the parameter group.
	 */
	public FailSafeParameterValue[] setValue(Selector selector, ParameterValue[] value);

	/**
	 * Set the values associated to this parameter group. 
	 * This method is the asynchronous version of the setValue. 
	 * @param selector reference to a Selector object that contains 
	 * the request Selector of the value.
	 * @param value the values to send, in the order of the parameters
	 * @param listener user class that implements the 
	 * FailSafeParameterValueListener interface and which receives the results.
	 */
	public void setValue(Selector selector, ParameterValue[] value, FailSafeParameterValueListener listener);

}
