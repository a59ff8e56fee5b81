package cern.japc;

import java.io.Serializable;

/**
 * Defines the set of properties which can be associated with a parameter access.
 * 
 * 
 */
public interface Selector extends Serializable {

    /** Scope for the associated action is PULL mode. */
    String PERIODIC_PULLING = "PULL";
    /** Scope for the associated action is each 2 seconds. */
    String PERIODIC_2SEC = "periodic.2sec";
    /** Scope for the associated action is each 4 seconds. */
    String PERIODIC_4SEC = "periodic.4sec";
    /** Scope for the associated action is each 16 seconds. */
    String PERIODIC_16SEC = "periodic.16sec";
    /** Scope for the associated action is each 64 seconds. */
    String PERIODIC_64SEC = "periodic.64sec";
    /** Scope for the associated action is each 256 seconds. */
    String PERIODIC_256SEC = "periodic.256sec";


    /**
     * Provides a selector, which should be subscribed by the JAPC 
     * {@link Parameter} subscription.
     *
     * @return selector stored by the selector object
     * 
     */
    @Override
    String toString();

    /**
     * Returns the selection type based on the value of the SelectorId. 
     * <ul>
     * <li> PERIODIC_PULLING  = "PULL"		(return true if selection type is PPM) </li>
     * <li> PERIODIC_2SEC 	  = "periodic.2sec"	(return false if selection type is Periodic) </li>
     * <li> PERIODIC_4SEC 	  = "periodic.4sec"	<b>...</b></li>    
     * <li> PERIODIC_16SEC	  = "periodic.16sec"<b>...</b></li>
     * <li> PERIODIC_64SEC	  = "periodic.64sec"<b>...</b></li>
     * <li> PERIODIC_256SEC   = "periodic.256sec"
	 * </ul>
     * 
     * @return true if selection type is PPM, return false if selection type is Periodic
     */
    boolean isOnChange();

    /**
     * Returns the selection type based on the value of the SelectorId. 
     * <ul>
     * <li> PERIODIC_PULLING  = "PULL"		(return false if selection type is PPM) </li>
     * <li> PERIODIC_2SEC 	  = "periodic.2sec"	(return true if selection type is Periodic) </li>
     * <li> PERIODIC_4SEC 	  = "periodic.4sec"	<b>...</b></li>    
     * <li> PERIODIC_16SEC	  = "periodic.16sec"<b>...</b></li>
     * <li> PERIODIC_64SEC	  = "periodic.64sec"<b>...</b></li>
     * <li> PERIODIC_256SEC   = "periodic.256sec"
	 * </ul>
     * 
     * @return true if selection type is Periodic, return false if selection type is PPM
     */
    boolean isPeriodic();
    
    /**
	 * Returns the selection type based on the value of the SelectorId. 
	 * If the type is non periodic (Pull or PPM) a zero period is returned.
	 * <ul>
	 * <li> periodic.2sec 	= 2000 ms </li>
	 * <li> periodic.4sec 	= 4000 ms </li>
	 * <li> periodic.16sec	= 16000 ms</li>
	 * <li> periodic.64sec	= 64000 ms</li>
	 * <li> periodic.256sec = 256000 ms</li>
	 * </ul>
	 * If SelectorId does not have a 'periodic' type, defaults to 1000 ms.
	 * 
	 * @return period in ms of the selection type based on the SelectorId  
	 */
	int getPeriod();

    /**
     * The simple method to return the selector id.
     * <br><em> Note: key method!</em>
	 *
	 * @return the selector id
	 */
	public String getId();
	
	/**
	 * Provides data filtering for this selector.
	 * 
	 * @return value to be used for data filtering 
	 *         or <code>null</code> if data filtering is not requested
	 */
	ParameterValue getDataFilter();
}
