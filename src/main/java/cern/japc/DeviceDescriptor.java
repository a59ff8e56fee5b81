package cern.japc;

import java.io.Serializable;

/**
 * Defines the type descriptor which provides information about a device.
 * 
 * 
 */
public interface DeviceDescriptor extends Serializable {
	/** FESA-based implementation. */
	short IMPL_FESA = 1;
	
	/** GM-based implementation. */
	short IMPL_GM = 2;
	
	/** SLEQP-based implementation. */
	short IMPL_SLEQP = 3;
	
	/** BISCOTO-based implementation. */
	short IMPL_BISCOTO = 4;
	
	/** Hardware implementation. */
	short IMPL_HARDWARE = 5;
	
	/** Virtual parameter. */
	short IMPL_VIRTUAL = 6;
	
	/** Unknown implementation. */
	short IMPL_UNKNOWN = 9;
  
	/**
	 * Returns the logical name of the device.
	 *
	 * @return the logical name of the device
	 * 
	 */
	String getName();
	
	/**
	 * Returns the description of the device.
	 *
	 * @return the description of the device
	 * 
	 */
	String getDescription();
	
	/**
	 * Returns the name of the device family to which this device belongs.
	 *
	 * @return the name of the family
	 * 
	 */
	String getFamilyName();
	
	/** 
	 * Returns the description of the device family to which this device belongs 
	 * or <code>null</code> if not given.
	 *
	 * @return the description of the device family
	 * 
	 */
	String getFamilyDescription();
	
	/**
	 * Returns the names of all the extra characteristics defined for this device.
	 *
	 * @return an array of strings representing the extra characteristic names 
	 *         or 0-length array if none are defined
	 * 
	 */
	String[] getExtraCharacteristicNames();
	
	/**
	 * Returns the extra characteristic value associated with the given name, or 
	 * <code>null</code> for unknown characteristic.
	 *
	 * @param name name of the characteristic (non-null)
	 * 
	 * @return String representation of the characteristic value 
	 *         or null if no such characteristic defined
	 * 
	 */
	String getExtraCharacteristic(String name);
	
	/** Returns the name of the host. */
	String getHostName();

	/**
	 * Returns the type of the implementation used for this device.<br>
	 * 
	 * Valid values are:
	 * <pre>
	 *  IMPL_FESA
	 *  IMPL_GM
	 *  IMPL_SLEQP 
	 *  IMPL_BISCOTO 
	 *  IMPL_HARDWARE
	 *  IMPL_VIRTUAL
	 *  IMPL_UNKNOWN
	 * </pre>
	 *
	 * @return the implementation type defined at design time
	 * 
	 */
	int getImplementation();
	
	/**
	 * Returns the source of the property content or an empty
	 * string if source is not needed or meaningful.
	 * 
	 * <pre>
	 *  "EDMS Design"   (for FESA and GM),
	 *  "EDMS Design"   (for hardware),
	 *  "Generic Motor" (for GM),
	 *  "SLEQP/FGCD"    (for SLEQP),
	 *  "Calculated"    (for Virtual) 
	 * </pre>
	 * 
	 * @return a string representing the source of the property
	 * 
	 */
	String getLogicalLocation();
	
	/**
	 * Returns the name of the device status property. The strings returned
	 * by this method are used to display the current status of the device
	 * in the device parameters table of the main panel of expert.
	 * 
	 * @return the name of the device status property
	 * 
	 */
	String getStatusProperty();
	
	/**
	 * Returns the name of the device control property. The strings returned
	 * by this method are used to display setup/stop/resume/... control
	 * buttons for the device in the device parameters table of the main 
	 * panel of expert.
	 * 
	 * @return the name of the device control property
	 * 
	 */
	String getControlProperty();
	
	/**
	 * Returns the name of the device reset property. The strings returned
	 * by this method are used to display the reset control
	 * button for the device in the device parameters table of the main 
	 * panel of expert.
	 * 
	 * @return the name of the device reset property
	 * 
	 */
	String getResetProperty();
	
	/**
	 * Returns the name of the timing group of this device.
	 * 
	 * @return the name of the timing group of this device.
	 * 
	 */
	String getTgmName();
	
	/**
	 * Specifies whether this device is cycle dependent or not.
	 * 
	 * @return <code>true</code> for a cycle dependent device
	 * 
	 */
	boolean isCycleDependent();
}
