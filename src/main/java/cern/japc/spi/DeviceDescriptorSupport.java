package cern.japc.spi;

import cern.japc.DeviceDescriptor;

/**
 * Provides a simple implementation of the DeviceDescriptor interface. <p>
 * In most cases you will prefer to use the
 * DeviceDescriptorImpl implementation.
 */

public class DeviceDescriptorSupport implements DeviceDescriptor {
    /**
     * A descriptor that carries no data: every getter returns a fixed value, and unlike
     * DeviceDescriptorImpl its string getters return null rather than "".
     */
    private static final long serialVersionUID = 3257849865961748023L;

    /** Empty string array */
    private static final String[] EMPTY_STRING_ARRAY = {};

    /**
     * Default constructor.
     * Create a new instance of a DeviceDescriptor.
     *
     */
    public DeviceDescriptorSupport() {
    }

    /**
     * Gets the name of the device.
     *
     * @return always null.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * Gets the description of the device.
     *
     * @return always null.
     */
    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Gets the name of the parameter family.
     *
     * @return always null.
     */
    @Override
    public String getFamilyName() {
        return null;
    }

    /**
     * Get an array with the names of all extra characteristics.
     *
     * @return an array with the names of all extra characteristics (never null)
     */
    @Override
    public String[] getExtraCharacteristicNames() {
        // The same zero-length array is shared by all calls; it has no elements, so callers cannot
        // change it.
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Get the value of a ExtraCharacteristic.
     *
     * @param name Name of requested extra characteristic.
     * @return always null.
     */
    @Override
    public String getExtraCharacteristic(final String name) {
        // The result is null whatever the name, unlike DeviceDescriptorImpl, which returns "" for
        // an unknown name.
        return null;
    }

    /**
     * Gets the description of the family.
     *
     * @return always null.
     */
    @Override
    public String getFamilyDescription() {
        return null;
    }

    /**
     * Gets the server name.
     *
     * @return always null.
     */
    @Override
    public String getHostName() {
        return null;
    }

    /**
     * Get the device implementation.
     *
     * @return One of IMPLEMENTATION_XXX.
     * @see DeviceDescriptor
     */
    @Override
    public int getImplementation() {
        // Returns the same value that DeviceDescriptorImpl starts with before setImplementation
        // is called.
        return IMPL_UNKNOWN;
    }

    /**
     * Get the logical location, name of rack/cubicle/bay.
     *
     * @return always null.
     */
    @Override
    public String getLogicalLocation() {
        return null;
    }

    /**
     * Get the name of the control property.
     *
     * @return always null.
     */
    @Override
    public String getControlProperty() {
        return null;
    }

    /**
     * Get the name of property used for status/monitoring.
     *
     * @return always null.
     */
    @Override
    public String getStatusProperty() {
        return null;
    }

    /**
     * Get the name of reset property.
     *
     * @return always null.
     */
    @Override
    public String getResetProperty() {
        return null;
    }

    /**
     * Get the TGM (Timing Generator module) name.
     *
     * @return always null.
     */
    @Override
    public String getTgmName() {
        return null;
    }

    /**
     * Get the flag saying whether this device is cycle dependent property
     *
     * @return cycle dependent, true if the device is cycle dependent
     */
    @Override
    public boolean isCycleDependent() {
        return false;
    }
}
