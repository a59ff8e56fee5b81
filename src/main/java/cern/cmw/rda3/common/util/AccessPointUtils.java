package cern.cmw.rda3.common.util;

import cern.accsoft.commons.util.Assert;

/**
 * Builds and parses access point names of the form "deviceName/propertyName[/serverName]".
 */
public class AccessPointUtils {
    private static final String SEPARATOR = "/";
    private static final String ADMIN_DEVICE = "RDA3.ADMIN";

    /**
     * @return "deviceName/propertyName"
     */
    public static String getAccessPointName(String deviceName, String propertyName) {
        return deviceName + SEPARATOR + propertyName;
    }

    /**
     * @return "deviceName/propertyName/serverName"
     */
    public static String getAccessPointName(String deviceName, String propertyName, String serverName) {
        return deviceName + SEPARATOR + propertyName + SEPARATOR + serverName;
    }

    /**
     * @return "deviceName": part of the string till "/"
     */
    public static String getDeviceName(String apName) {
        // Only the first "/" counts; a name starting with "/" has pos 0 and fails the check just
        // as a missing separator does.
        int pos = apName.indexOf(SEPARATOR);
        Assert.isTrue(pos > 0, "Separator / is not found in the AP name: " + apName);
        return apName.substring(0, pos);
    }

    /**
     * @return "propertyName": part of the string between first and second "/", or after the first "/" if there is no
     *         second one
     */
    public static String getPropertyName(String name) {
        // If there is no "/", pos1 is -1 and the search starts at 0; the assert below then rejects
        // the name.
        int pos1 = name.indexOf(SEPARATOR);
        int pos2 = name.indexOf("/", pos1 + 1);
        Assert.isTrue(pos1 > 0, "Separator / is not found in the AP name: " + name);
        // With only one separator, everything after it is the property. Example: "dev/prop" gives
        // "prop", "dev/prop/srv" gives "prop".
        if (pos2 < 0) {
            return name.substring(pos1 + 1, name.length());
        }
        return name.substring(pos1 + 1, pos2);
    }

    /**
     * @return serverName: part of the string between second "/" and end of string
     */
    public static String getServerName(String name) {
        // Example: "dev/prop/srv" gives "srv". Anything after a third "/" stays part of the server
        // name.
        int pos1 = name.indexOf(SEPARATOR);
        int pos2 = name.indexOf("/", pos1 + 1);
        Assert.isTrue(pos1 > 0, "Separator / is not found in the AP name: " + name);
        Assert.isTrue(pos2 > 0, "Second Separator / is not found in the AP name: " + name);
        return name.substring(pos2 + 1, name.length());
    }

    public static String getAdminDeviceName() {
        return ADMIN_DEVICE;
    }

    public static boolean isAdminDevice(String deviceName) {
        return deviceName != null && deviceName.equals(ADMIN_DEVICE);
    }

    /**
     * Same "/" separator as access point names, so the result also passes isServerDevice.
     */
    public static String getServerDeviceName(String deviceName, String serverName) {
        return deviceName + SEPARATOR + serverName;
    }

    /**
     * True for any name with "/" after its first character; a leading "/" gives false. A null name
     * throws.
     */
    public static boolean isServerDevice(String deviceName) {
        return deviceName.indexOf(SEPARATOR) > 0;
    }
}
