package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;

/**
 * Represents an entry in an array call.
 */
public interface Entry {

	/**
	 * @return the name of the device.
	 */
	String getDeviceName();

	/**
	 * @return the property name to get/set/subscribe.
	 */
	String getPropertyName();

	/**
	 * @return cycle selector expression or null if not set.
	 */
	String getCycleSelector();
	
	/**
	 * @return the context used for the call.
	 */
	Data getContext();
}
