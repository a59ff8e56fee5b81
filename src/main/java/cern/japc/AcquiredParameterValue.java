package cern.japc;

import java.io.Serializable;

/**
 * This interface defines the value provided by JAPC for a given parameter when a get operation
 * is requested. Such a value is called "acquired". 
 * 
 */
public interface AcquiredParameterValue extends Serializable {
	/**
	 * Returns the header associated with this value. The header is the same for all the value items.
	 * The header contains the acquisition timestamp, the cycle timestamp, and the selector that was
	 * used to acquire the associated value.
	 *
	 * @return the header associated with this value
	 */
	ValueHeader getHeader();
	
	/**
	 * Returns the status for the last data acquisition.
	 * 
	 * @return the status
	 *
	 */
	ValueStatus getStatus();
	
	/**
	 * Returns errors that occurred when the IOC was reading the property fields.
	 *
	 * @return String[] of errors.
	 * 
	 */
	String[] getAdditionalErrors();
	
	/**
	 * Gets the name of the parameter. Note, that the name of the parameter
	 * is not necessary the same as the name of the property because
	 * parameter may address only single field of the property.
	 *
	 * @return name of the parameter
	 * 
	 */
	String getParameterName();

	/**
	 * Gets the type descriptor which describes the value of the parameter.
	 *
	 * @return the type descriptor of the acquired value.
	 * 
	 */
	ValueDescriptor getDescriptor();

	/**
	 * Returns the acquired value.
	 * 
	 * @return the value associated with this acquired value
	 */
	ParameterValue getValue();
}
