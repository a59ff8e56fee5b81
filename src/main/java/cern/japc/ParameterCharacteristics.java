package cern.japc;

import java.util.Map;

/**
 * Parameter characteristics are possible parameter properties that are not used very frequently or that
 * may not significantly affect the performance. They are optimised for retrieval, not creation.<br/>
 * Obtaining them may be for example a blocking call.
 */
public interface ParameterCharacteristics {

	/** Key of the additional information holding the field name. */
	String PARAMETER_CHARACTERISTIC_FIELDNAME = "fieldName";

	/** Key of the additional information holding the array call id. */
	String PARAMETER_CHARACTERISTIC_ARRAY_CALL_ID = "arrayCallId";
	
	/**
	 * Indicates whether this parameter is reliable or not. A reliable parameter is backed up by a reliable server or cache and can guarantee access
	 * to the data even in the times when IOC might not be available. Parameter that do no return any information in this regard 
	 * may or may not be reliable.
	 *  
	 * @return	true if the parameter is backed by a reliable server or a cache, false otherwise
	 */
	public boolean isReliableParameter();
	
	/**
	 * Indicates if this parameter can be monitored by a subscription with a wildcard that may expand to more that one property name.
	 * If true, that means the event delivered by subscription may need to be inspected for their property names. 
	 * 
	 * @return	true if this parameter can be monitored by a wildcard subscription
	 */
	public boolean isWildcardSubscriptionParameter();
	
	/**
	 * Parameter characteristics may contain additional information that is specific to this parameter instance.
	 * 
	 * @return Map mapping the given additional name to additional information object for a given parameter instance.
	 */
	public Map<String,Object> getAdditionalInformation();	

}
