package cern.japc;

/**
 * Provides a number of methods used for browsing parameters, devices, hosts,
 * families and accelerators.
 * 
 */
public interface ParameterExplorer {
    /**
     * Provides all available root parameter names.
     * 
     * @return parameter names
     */
    String[] getRootParameterNames();

    /**
     * Provides all parameters whose value can be deducted from the value of the
     * given parameter.
     * 
     * @param parameterName the name of the parameter of which the dependent
     *            parameters are requested for
     * 
     * @return an array with all dependent parameter names
     */
    String[] getDependentParameterNames(String parameterName);

    /**
     * Provides all parameters on which the value of the parameter
     * <code>parameterName</code> may depend.
     * 
     * @param parameterName the name of the parameter of which the source
     *            parameters are requested for
     * 
     * @return an array with all source parameter names
     */
    String[] getSourceParameterNames(String parameterName);

    /**
     * Provides the names and descriptions of the properties of a given device.
     * 
     * @param deviceName name of the device of which the properties are
     *            requested
     * 
     * @return an array with property names and descriptions
     */
    NameDescription[] getPropertyNameDescriptions(String deviceName);

    /**
     * Provides the names of the available accelerators.
     * 
     * @param option implementation specific option of the query
     * 
     * @return an array with accelerator names
     */
    String[] getAcceleratorNames(boolean option);

    /**
     * Provides the names of the device families of a given accelerator.
     * 
     * @param acceleratorName the name of the accelerator
     * @param filter which values should be filtered out from the
     *            returned list
     * 
     * @return the names of device families
     */
    String[] getFamilyNamesForAccelerator(String acceleratorName, Filter filter);

    /**
     * Provides the names of the device families of a given host.
     * 
     * @param hostName the name of the host
     * @param filter which values should be filtered out from the
     *            returned list
     * 
     * @return the names of device families
     */
    String[] getFamilyNamesForHost(String hostName, Filter filter);

    /**
     * Provides the names of the devices of a given accelerator.
     * 
     * @param acceleratorName the name of the accelerator
     * @param filter which values should be filtered out from the
     *            returned list
     * 
     * @return the names of devices
     */
    String[] getDeviceNamesForAccelerator(String acceleratorName, Filter filter);

    /**
     * Provides the names of the devices installed on a given host.
     * 
     * @param hostName the name of the host
     * @param filter which values should be filtered out from the
     *            returned list
     * 
     * @return the names of devices
     */
    String[] getDeviceNamesForHost(String hostName, Filter filter);

    /**
     * Provides the host names for a given accelerator.
     * 
     * @param acceleratorName the name of the accelerator
     * @param filter which values should be filtered out from the
     *            returned list
     * 
     * @return the array of host names
     */
    String[] getHostNamesForAccelerator(String acceleratorName, Filter filter);

    /**
     * Filtering one or more values.
     */
    public interface Filter {
        /**
         * Returns the values that must be filtered out from the returned lists.
         * 
         * @return the filtered values
         */
        String[] getFilteredValues();
    }

    /**
     * Provides a name together with its description.
     */
    public interface NameDescription {
        /**
         * Returns the name.
         * 
         * @return the name
         */
        String getName();

        /** Returns the description. */
        String getDescription();
    }
}
