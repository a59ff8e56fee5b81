package cern.japc;

/**
 * Defines the interface to the device parameter.
 * 
 * <em>Note: it is safe for the implementation which does not support 
 * the "monitor/subscription" operations (such as <code>ImmutableParameter.getValue(Selector,ParameterValueListener)</code>)
 * to return <code>UnsupportedOperationException</code> for such requests.</em>
 * 
 * 
 */
public interface Parameter extends ImmutableParameter {
	/**
	 * Sets the parameter to the given value. For a given selector the value will be updated with
	 * {@link ParameterValueFactory} based on the given descriptor.
	 * Data filtering support in the setter value is optional. For example only {@link AutoSelector} or
	 * any simple selector can be used ("+TUREN", "LHC.USER.SFTPRO3"...). In the case the data filtering
	 * is not supported by the implementation the call for such a selector 
	 * (for example "+TUREN,PROTON,-LHCB" or "LHC.USER.SFTPRO3,PROTON,-LHCB") 
	 * must be reduced to the basic selector timing (for example "+TUREN" or "LHC.USER.SFTPRO3").
	 *
	 * @param selector specific to which value is requested
	 * @param value the new value
	 * 
	 * @throws ParameterException
	 *             if the parameter is not writable or if the device is
	 *             not responding, or some other error occurred
	 * 
	 */
	void setValue(Selector selector, ParameterValue value) throws ParameterException;

	/**
	 * Sets the parameter to the given value asynchronously - i.e. the call returns instantly. 
	 * For a given selector the value will be updated with <code>ParameterValueFactory</code> based on the given descriptor.
	 * Listener will be notified when the value is set or if an exception occurs.
	 * Notice that a monitor callback can be notified for the same setting operation.
	 * Data filtering support in the setter value is optional. For example only <code>AutoSelector</code> or
	 * any simple selector can be used ("+TUREN", "LHC.USER.SFTPRO3"...). In the case the data filtering
	 * is not supported by the implementation the call for such a selector 
	 * (for example "+TUREN,PROTON,-LHCB" or "LHC.USER.SFTPRO3,PROTON,-LHCB") 
	 * must be reduced to the basic selector timing (for example "+TUREN" or "LHC.USER.SFTPRO3").
	 * 
	 * <em>Note: if this parameter does not support setter operation (is immutable) the {@link UnsupportedOperationException}
	 * must be thrown. Such behavior is safer then notifying on a listener later and makes developers life easier. 
	 * When the method returns the implementation might have requested a "get" value from the uderlaying IOC or not - 
	 * it is out of scope of this interface. However the listener
	 * must be notified on a succesful setting operation as well.</em>
	 *
	 * @param selector specific to which value is requested
	 * @param value the new value
	 * @param listener listener to notify when the operation is complete or when an exception occurs.
	 * 
	 */
	void setValue(Selector selector, ParameterValue value, ParameterValueListener listener);
}
