package cern.japc;

/**
 * Defines only the "readable" part of a parameter, i.e. the
 * methods allowing simple or continuous "get".
 *  
 * 
 */
public interface ImmutableParameter {
	/**
	 * Returns the name of the parameter. 
	 *
	 * @return the name of the parameter
	 * 
	 */
	String getName();
	
	/**
	 * Returns the name of the property addressed by this parameter.
	 *
	 * @return name of the property
	 * 
	 */
	String getPropertyName();

	/**
	 * Returns the name of the device addressed by this parameter.
	 *
	 * @return name of the device
	 * 
	 */
	String getDeviceName();
	
	/**
	 * Returns a descriptor of the type of the value returned when a get method is invoked.
	 *
	 * @return the type of the value returned when a get method is invoked
	 * 
	 */
	ValueDescriptor getValueDescriptor();
	
	/**
	 * Provides a description of the parameter.
	 * 
	 * @return the parameter descriptor
	 * 
	 */
	ParameterDescriptor getParameterDescriptor();
	
	/**
	 * Allows simple "get". May throw <code>ParameterException</code> exception
	 * upon a failure. The returned parameter value will be specific to the given selector. 
	 *
	 * @param selector selector specific to which value is requested. Both timing and
	 *                 data filter is supported by this method. Nevertheless if data filter is set
	 *                 it must be in agreement with specific selector definition.
	 * 
	 * @return the value acquired
	 * 
	 * @throws ParameterException if any error occurs
	 * 
	 */
	AcquiredParameterValue getValue(Selector selector) throws ParameterException;
	
	/**
	 * Allows simple asynchronous "get" of the property value. One must provide a {@link ParameterValueListener}
	 * to receive the asynchronous update. The listener will be notified of both successful and exceptional updates.
	 * The returned parameter value will be specific to the given selector. 
	 *
	 * @param selector  selector specific to which value is requested. The implementation is free to use only the
	 *                  timing section (i.e. data filter should be <code>null</code> for best performance)
	 * @param listener  listener which will receive the value. 
	 * 
	 */
	void getValue(Selector selector, ParameterValueListener listener);
	
	/**
	 * Creates a special monitor subscription on this parameter. The subscription must be started with 
	 * <code>startMonitoring</code> call to the returned handle.<br>
	 * 
	 * <em>Note: If this parameter does not support monitoring (cannot be subscribed) 
	 * an {@link UnsupportedOperationException} must be thrown.</em>
	 * 
	 * @param selector selector specific to which value is requested. The implementation is free to use only the
	 *                 timing section (i.e. data filter should be <code>null</code> for best performance). 
	 * @param listener listener which will receive the value. 
	 *  
	 * @return subscription for the property. The subscription will have a type of <code>PUSH_MODE</code> by default.
	 */
	SubscriptionHandle createSubscription(Selector selector, ParameterValueListener listener);
}
