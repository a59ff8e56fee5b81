package cern.japc.spi;

import cern.japc.DeviceDescriptor;

import java.util.Arrays;
import java.util.HashMap;

/** Provides an implementation of the DeviceDescriptor interface. <br>
 * This implementation allows to set attributes.
 */

public class DeviceDescriptorImpl implements DeviceDescriptor {
    private static final long serialVersionUID = -6037308605741225303L;

    /** Undefined string */
    private static final String   UNDEFINED_STRING = "";

    /** Undefined string array */
    private static final String[] UNDEFINED_STRING_ARRAY = {};

    /** Name of device */
    protected final String deviceName;

    /** Implementation, see <code>getImplementation()</code> */
    private int implementation = IMPL_UNKNOWN;

    /** Description of the device (short description, empty means none). */
    private String description = UNDEFINED_STRING;

    /** Name of server */
    private String hostName = UNDEFINED_STRING;

    /** Logical location, name of rack/cubicle/bay, e.g., 'I75/6' */
    private String logicalLocation = UNDEFINED_STRING;

    /** Control property name */
    private String controlProperty = UNDEFINED_STRING;

    /** Status property name */
    private String statusProperty = UNDEFINED_STRING;

    /** Reset property name */
    private String resetProperty = UNDEFINED_STRING;

    /** TGM server (Timing Generator Module) */
    private String tgmName = UNDEFINED_STRING;

    /** Name of family */
    private String family = UNDEFINED_STRING;

    /** Description of family */
    private String familyDescription = UNDEFINED_STRING;

    /** List of extra characteristics */
    private HashMap<String,String> extraCharacteristicMap;

    /** cycle dependent, true if the device is cycle dependent */
    private boolean cycleDependent = false;

    /**
     * Create the descriptor with the specified device name.
     *
     * param deviceName Name of device, not null.
     */
    public DeviceDescriptorImpl(final String deviceName) {
        // The name is stored as given and never checked, so a null name leads getName to return
        // null and toString to print "null".
        this.deviceName = deviceName;
    }

    /**
     * Set the flag saying whether this device is cycle dependent property
     *
     * @param b cycle dependent, true if the device is cycle dependent
     */
    public void setCycleDependent(final boolean b) {
        cycleDependent = b;
    }

    /**
     * Set the family name attribute.
     *
     * param value Name of device family, null is stored as an empty string.
     */
    public void setFamily(final String value) {
        family = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the family description attribute.
     *
     * param value Description of family, null is stored as an empty string.
     */
    public void setFamilyDescription(final String value) {
        familyDescription = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the description attribute.
     *
     * param value Description of device, null is stored as an empty string.
     */
    public void setDescription(final String value) {
        description = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the host name attribute.
     *
     * param value Name of host, null is stored as an empty string.
     */
    public void setHostName(final String value) {
        hostName = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the implementation attribute.
     *
     * param value see <code>getImplementation()</code>
     * @see #getImplementation
     */
    public void setImplementation(final int value) {
        implementation = value;
    }

    /**
     * Set the logical location attribute.
     *
     * param value Name of logical location, null is stored as an empty string.
     */
    public void setLogicalLocation(final String value) {
        logicalLocation = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the control property name attribute.
     *
     * param value Name of control property. This may be an
     * empty string if no control property is defined.
     */
    public void setControlProperty(final String value) {
        controlProperty = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the status property name attribute.
     *
     * param value Name of status property. This may be an
     * empty string if no status property is defined.
     */
    public void setStatusProperty(final String value) {
        statusProperty = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the reset property name attribute.
     *
     * param value Name of reset property. This may be an
     * empty string if no reset property is defined.
     */
    public void setResetProperty(final String value) {
        resetProperty = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Set the timing generator name attribute.
     *
     * param value Name of timing generator module. This may be an
     * empty string if no TGM is defined.
     */
    public void setTgmName(final String value) {
        tgmName = (value == null) ? UNDEFINED_STRING : value;
    }

    /**
     * Add extra characteristic.
     *
     * @param name Name of the characteristic.
     * @param value Value of characteristic.
     */
    public void addExtraCharacteristic(final String name, final String value) {
        // The map is created on first use, so a descriptor without extra characteristics holds no
        // map and readers must treat null as empty.
        if (extraCharacteristicMap == null) {
            extraCharacteristicMap = new HashMap<String, String>();
        }
        // A repeated name replaces the earlier value; a null value is stored as is and is later
        // read back as null, not "".
        extraCharacteristicMap.put(name, value);
    }

    /**
     * Gets the name of the device.
     *
     * @return Name of device.
     */
    @Override
    public String getName() {
        return deviceName;
    }

    /**
     * Gets the name of the device family.
     *
     * @return Name of device family, not null. If no name is set
     * an empty string will be returned.
     */
    @Override
    public String getFamilyName() {
        return family;
    }

    /**
     * Gets the description of the device.
     *
     * @return Description of device, not null.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Get an array with the names of all extra characteristcs.
     *
     * @return an array with the names of all extra characteristcs, empty if
     *         there are no extra characteristics.
     */
    @Override
    public String[] getExtraCharacteristicNames() {
        if (extraCharacteristicMap != null) {
            // Passing the shared empty array as the target type makes toArray allocate a new array
            // whenever there is at least one key, so callers may sort the result without touching
            // the shared constant.
            return extraCharacteristicMap.keySet().toArray(UNDEFINED_STRING_ARRAY);
        } else {
            // Returns the shared zero-length array; since it has no elements, handing out the same
            // instance is harmless.
            return UNDEFINED_STRING_ARRAY;
        }
    }

    /**
     * Get the value of a ExtraCharacteristic.
     *
     * @param name Name of requested extra characteristic.
     * @return Value of characteristic, "" if not found.
     */
    @Override
    public String getExtraCharacteristic(final String name) {
        String ret = null;
        // containsKey is checked before get so that an absent name gives "", while a name stored
        // with a null value still returns null.
        if (extraCharacteristicMap != null && extraCharacteristicMap.containsKey(name)) {
            ret = extraCharacteristicMap.get(name);
        } else {
            ret = "";
        }
        return ret;
    }

    /**
     * Gets the description of the family.
     *
     * @return Description of device family, not null. If no description
     * is set an empty string will be returned.
     */
    @Override
    public String getFamilyDescription() {
        return familyDescription;
    }

    /**
     * Gets the server name.
     *
     * @return Name of server, not null.
     */
    @Override
    public String getHostName() {
        return hostName;
    }

    /**
     * Get the device implementation.
     *
     * @return One of IMPLEMENTATION_XXX.
     * @see DeviceDescriptor
     */
    @Override
    public int getImplementation() {
        return implementation;
    }

    /**
     * Get the logical location, name of rack/cubicle/bay.
     *
     * @return Name of the logical location, not null. If no name
     * is set an empty string will be returned.
     */
    @Override
    public String getLogicalLocation() {
        return logicalLocation;
    }

    /**
     * Get the name of the control property
     *
     * @return Name of control property, not null.
     * This may be an empty string.
     */
    @Override
    public String getControlProperty() {
        return controlProperty;
    }

    /**
     * Get the name of property used for status/monitoring
     *
     * @return Name of status property, not null.
     * This may be an empty string.
     */
    @Override
    public String getStatusProperty() {
        return statusProperty;
    }

    /**
     * Get the name of reset property
     *
     * @return Name of reset property, not null.
     * This may be an empty string.
     */
    @Override
    public String getResetProperty() {
        return resetProperty;
    }

    /**
     * Get the name of the timing generator attached to this device.
     *
     * @return Name of the timing generator module local to the device
     * or an empty string if no TGM is defined.
     */
    @Override
    public String getTgmName() {
        return tgmName;
    }

    /**
     * Get the flag saying whether this device is cycle dependent property
     *
     * @return cycle dependent, true if the device is cycle dependent
     */
    @Override
    public boolean isCycleDependent() {
        return cycleDependent;
    }

    /**
     * To String representation of DeviceDescriptorImpl.
     *
     * @return all properties in human readable form.
     */
    @Override
    public String toString() {
        // StringBuffer is synchronized; the builder is local here, so no other thread ever sees
        // it.
        StringBuffer returnedString = new StringBuffer("Device descriptor for ");
        returnedString.append(this.deviceName);
        returnedString.append("\n");
        returnedString.append("Description=       [");
        returnedString.append(this.getDescription());
        returnedString.append("]\n");
        returnedString.append("Implementation=    [");
        // Codes 0 to 6 get a label and anything else prints "???"; the raw number follows in
        // parentheses either way, e.g. "FESA (1)".
        switch (this.getImplementation()) {
        case 0:
            returnedString.append("NONE");
            break;
        case IMPL_FESA:
            returnedString.append("FESA");
            break;
        case IMPL_GM:
            returnedString.append("GM");
            break;
        case IMPL_SLEQP:
            returnedString.append("SL EQUIP");
            break;
        case IMPL_BISCOTO:
            returnedString.append("BISCOTO");
            break;
        case IMPL_HARDWARE:
            returnedString.append("HARDWARE");
            break;
        case IMPL_VIRTUAL:
            returnedString.append("VIRTUAL");
            break;
        default:
            returnedString.append("???");
        }
        returnedString.append(" (");
        returnedString.append(this.getImplementation());
        returnedString.append(")]\n");
        returnedString.append("Family Name=       [");
        returnedString.append(this.getFamilyName());
        returnedString.append("]\n");
        returnedString.append("Family Description=[");
        returnedString.append(this.getFamilyDescription());
        returnedString.append("]\n");
        returnedString.append("Tgm Name=          [");
        returnedString.append(this.getTgmName());
        returnedString.append("]\n");
        returnedString.append("Host Name=         [");
        returnedString.append(this.getHostName());
        returnedString.append("]\n");
        returnedString.append("Logical Location=  [");
        returnedString.append(this.getLogicalLocation());
        returnedString.append("]\n");
        returnedString.append("isCycleDependent=  [");
        returnedString.append(this.isCycleDependent());
        returnedString.append("]\n");
        returnedString.append("Control Property=  [");
        returnedString.append(this.getControlProperty());
        returnedString.append("]\n");
        returnedString.append("Status Property=   [");
        returnedString.append(this.getStatusProperty());
        returnedString.append("]\n");
        returnedString.append("Reset Property=    [");
        returnedString.append(this.getResetProperty());
        returnedString.append("]\n");
        returnedString.append("Extra charact.=    [");
        // The block lists entries only when the map exists and is non-empty; otherwise the output
        // shows an empty bracket pair.
        if (this.extraCharacteristicMap != null && !this.extraCharacteristicMap.isEmpty()) {
            returnedString.append("\n");
            String[] extraCharacteristicNames = this.getExtraCharacteristicNames();
            // Names are sorted so the output order is stable, unlike HashMap iteration order;
            // sorting the fresh array from getExtraCharacteristicNames leaves the map untouched.
            Arrays.sort(extraCharacteristicNames);
            for (int i = 0; i < extraCharacteristicNames.length; i++) {
                returnedString.append("  ");
                returnedString.append(extraCharacteristicNames[i]);
                returnedString.append("= [");
                returnedString.append(this.getExtraCharacteristic(extraCharacteristicNames[i]));
                returnedString.append("]\n");
            }
        }
        // This closes the "Extra charact." bracket, whether or not any entries were listed.
        returnedString.append("]\n");
        return returnedString.toString();
    }
}
