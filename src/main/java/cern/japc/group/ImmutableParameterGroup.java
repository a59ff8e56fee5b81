package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.Selector;

/**
 * This interface provides parameter group value getter and subscription.
 * Implementation of this interface is immutable.
 */

public interface ImmutableParameterGroup extends BasicParameterGroup {

	/**
	 * Get the values associated to this parameter group. The getValue is
	 * invoked in synchronous mode.
	 * <p>For response evaluation, fail-safe parameter values 
	 * should be inspected via their getCause method.
	 * @param selector the request selector
	 * @return array of FailSafeParameterValue instances, one for each parameter. 
	 * These are in the same order as the parameters in the parameter group.
	 */
	public FailSafeParameterValue[] getValue(Selector selector);
	
	/**
	 * Request the values of the Parameter Group. 
	 * This method is the asynchronous version of the getValue. 
	 * @param selector reference to a Selector object that contains 
	 * the request Selector of the value.
	 * @param listener user class that implements the 
	 * FailSafeParameterValueListener interface and which receives the values.
	 */
	public void getValue(Selector selector, FailSafeParameterValueListener listener);
	
	/**
	 * Create a subscription handle for this parameter group.
	 * @param sel selector to be assigned to the group subscription
	 * @param listener fail-safe parameter value listener
	 * @return subscription handle.
	 */
	public GroupSubscriptionHandle createSubscription(Selector sel, FailSafeParameterValueListener listener);

}
