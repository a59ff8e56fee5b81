package cern.lsa.domain.cern.settings.lktim;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;

import java.util.List;
import java.util.Set;

/**
 * A device that support LKTIM settings. For technical reasons, it can be both of type LKTIM (PTIM-V) or LTIM.
 */
public interface LktimDevice extends Named {

	/**
	 * Return the list of parameters for this device
	 * 
	 * @return a list with two parameters for LKTIM2 devices, and three parameters for LKTIM3 devices.
	 */
	List<Parameter> getParameters();

	/**
	 * @return if this device is valid or not, indicating if settings of this device can be used, for the context on
	 *         which this device is part of.
	 */
	boolean isValid();

	/**
	 * 
	 * @return a {@link Set} of error messages that explain why this device is not valid.
	 */
	Set<String> getErrorMessages();

	/**
	 * Retrieves the boolean enabled property for this device.
	 * 
	 * @param context
	 *            the context for which this property needs to be retrieved.
	 * @return the boolean enabled property for this device.
	 */
	boolean isEnabled(ContextSettings context);

	/**
	 * Sets the boolean enabled property for this device and a context.
	 * 
	 * @param context
	 *            the context for which this property needs to be applied
	 * @param enabled
	 *            the value of the property
	 */
	void setEnabled(ContextSettings context, boolean enabled);

	/**
	 * Retrieves the boolean permit property for this device.
	 * 
	 * @param context
	 *            the context for which this property needs to be retrieved.
	 * @return the boolean permit property for this device.
	 */
	boolean isPermitted(ContextSettings context);

	/**
	 * Sets the boolean permit property for this device and a context.
	 * 
	 * @param context
	 *            the context for which this property needs to be applied
	 * @param permitted
	 *            the value of the property
	 */
	void setPermitted(ContextSettings context, boolean permitted);

	/**
	 * Retrieves the delay (time) property for this device.
	 * 
	 * @param context
	 *            the context for which this property needs to be retrieved.
	 * @return the time property for this device.
	 */
	double getTime(ContextSettings context);

	/**
	 * Sets the time property for this device and a context.
	 * 
	 * @param context
	 *            the context on which to apply this property
	 * @param time
	 *            the value (in micros) of the timing
	 */
	void setTime(ContextSettings context, double time);

	/**
	 * Sets the active tree id property for this device and a context.
	 * 
	 * @param context
	 *            the context on which to apply this property
	 * @param activeTreeId
	 *            the ID of the tree that is active now.
	 * 
	 */
	void setActiveTreeId(ContextSettings context, long activeTreeId);

	/**
	 * Returns the active tree id property for this device and a context.
	 * 
	 * @param context
	 *            the context on which to apply this property
	 * 
	 * @return activeTreeId the ID of the tree that is active now.
	 * 
	 */
	long getActiveTreeId(ContextSettings context);

}
