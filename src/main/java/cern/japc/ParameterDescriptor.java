package cern.japc;

import java.io.Serializable;

/**
 * <p>
 * Defines the type descriptor which provides information about parameters.
 * The "get" and "set" methods of parameters are supposed to provide 
 * object of the <code>ParameterValue</code> type - therefore there is 
 * necessity to receive the information about the type of the returned 
 * and expected value.<br>
 * <br>
 * One might think that the type of the value depends always on the
 * designated selector. For example consider the case when a user 
 * is requested to a "get" information about the same parameter for
 * different selectors. The type of the returned value for the 
 * first selector might be different from the returned value for 
 * another. It might look like this for the case when the first 
 * selector requests only the "current" field of the parameter  
 * and the second all all values. Is quality bit of the picture, 
 * the description of the value must provide description for fields 
 * defined in the "whole" scope (not for those which have to be 
 * filtered only). Therefore information about the type depends only 
 * on the parameter object the descriptor is referred to.
 * </p>
 * 
 * 
 */
public interface ParameterDescriptor extends Serializable {
	/** The type of the value. */
	Type getType();
	
	/** Provides the description of the parameter. */
	String getDescription();
	
	/**
	 * Returns the names of all the extra characteristics defined for this parameter.
	 * @return an array of strings representing the extra characteristic names 
	 *         or 0-length array if none are defined
	 */
	String[] getExtraCharacteristicNames();
	
	/**
	 * Returns the extra characteristic value associated with the given name, or 
	 * <code>null</code> for unknown characteristic.
	 * 
	 * @param name name of the characteristic (non-null)
	 * @return String representation of the characteristic value 
	 *         or null if no such characteristic define
	 */
	String getExtraCharacteristic(String name);

	/**
	 * Specifies whether this parameter is cycle dependent or not.
	 * 
	 * @return the cycleDependent
	 */
	boolean isCycleDependent();
	
	/**
	 * Specifies whether this parameter can be monitored, i.e. a user can make a subscription to this parameter.
	 *
	 * @return true if this parameter can be monitored
	 */
	boolean isMonitorable();

	/**
	 * Specifies whether this parameter can be read, that is whether the getValue() method will return any value.
	 * 
	 * @return true if this parameter can be read
	 */
	boolean isReadable();
	
	/**
	 * Specifies whether this parameter can be written, that is whether the setValue() method will accept any value.
	 * 
	 * @return true if this parameter can be written
	 */
	boolean isWritable();
	
	/**
	 * Specifies whether this parameter can be part of a transaction,
	 * that is whether the setValue() method will accept the value of this parameter as 
	 * a member of a transaction.
	 * 
	 * @return true if this parameter can be part of a transaction
	 */
	boolean isTransactional();

	/**
	 * Specifies whether the value of this parameter can be modified.
	 *
	 * @return true if the parameter value is mutable
	 */
	boolean isValueMutable();
}
