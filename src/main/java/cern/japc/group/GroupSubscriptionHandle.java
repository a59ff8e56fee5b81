package cern.japc.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionConfigurator;

/**
 * This interface provides interface for parameter group value subscription 
 * and extends the SubscriptionConfigurator interface. 
 * <p>One group subscription handles all the parameters in the group together.
 * <p>The parameter group subscription starts listening to the updates after the
 * startMonitoring() method is invoked.
 * @see SubscriptionConfigurator
 */

public interface GroupSubscriptionHandle extends SubscriptionConfigurator {
	/**
	 * Get the last (in time) values stored in the group without any further processing.
	 * @param timestamp expected timestamp of the values. 
	 * If the parameter '0' is supplied no cycle stamp checking is performed.
	 * @return the values of the parameters in the group.
	 */
	public FailSafeParameterValue[] peekValues(long timestamp);
	
	/** 
	 * Get the parameter group attached to this parameter group subscription.
	 * @return the parameter group (immutable)
	 */
	public ImmutableParameterGroup getParameterGroup();
	/**
	 * Get the listener associated to this subscription
	 * @return the fail-safe listener
	 */
	public FailSafeParameterValueListener getListener();
	/**
	 * Get the parameter value listener to update values immediately
	 * @return the immediate update listener, if any
	 */
	public ParameterValueListener getImmediateUpdateListener();
	
	/**
	 * Register a parameter value listener that gets all parameter value updates immediately   
	 * @param listener
	 */
	public void registerImmediateUpdateListener(ParameterValueListener listener);
	
	/**
	 * Start monitoring, ie the group subscription starts listening to updates of the parameters
	 *   
	 * @throws ParameterException
	 */
	public void startMonitoring() throws ParameterException;
	
	/**
	 * Stop monitoring the group subscription
	 */
	public void stopMonitoring();
	
	/**
	 * Return true if this subscription is being monitored
	 * @return true when monitoring is active
	 */
	public boolean isMonitoring();
	
}
