package cern.lsa.domain.cern.devices;

import cern.lsa.domain.devices.DeviceGroupType;

/**
 * This enum contains the CERN specific device group types.
 *
 */
public enum DeviceGroupTypeEnum implements DeviceGroupType {

    /**
     * device groups which represent Processes
     */
    PROCESS("Device groups which represent Processes"),

    /**
     * device groups which represent WorkingSets
     */
    WORKING_SET("Device groups which represent Working Sets"),

    /**
     * standard device groups which just combine devices or other device groups
     */
    DEVICES("Standard device groups which just combine devices or other device groups"),
    
    /**
     * device groups which represent logical devices
     */
    SOC("Device groups which combine Sets Of Circuits (logical devices)"),

    /**
     * device groups which represent operation configurations
     */
    OP_CONFIG("Device groups which represent Operation Configurations"),

    /**
     * device groups which combine devices for use in working-sets
     */
    WORKING_SET_DEVICES("Device groups which combine devices for use in Working Sets");

    /**
     * Held only for getDescription; the name comes from the enum constant itself.
     */
    private final String description;

    DeviceGroupTypeEnum(final String description) {
        this.description = description;
    }

    /**
     * Returns the constant name, so renaming a constant changes the group type name seen by
     * callers.
     */
    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getDescription() {
        return description;
    }

}
