package cern.japc;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.StringUtils;
import cern.japc.factory.ParameterFactory;
import cern.japc.support.Descriptors;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility that provides implementation-independent methods on parameters.
 * 
 * 
 */
public class Parameters {
    private static final Logger LOGGER = LoggerFactory.getLogger(Parameters.class);

    /**
     * Strict name validation accepts only letters, digits and the characters # . / _ + and -.
     * Braces fail this check, so a name such as IPM/PR.PS{2} is rejected in strict mode.
     */
    private static final String PARAMETER_NAME_ALLOWED_CHARS_REGEX = "[a-zA-Z0-9#./_\\+-]+";

    private static final char DEVICE_PROPERTY_NAME_SEPARATOR = '/';

    private static final char PROPERTY_NAME_FIELD_SEPARATOR = '#';

    private Parameters() {
        super();
    }

    /**
     * Symbol or character used in a (long) parameter name to separate device
     * name from the property name. A parameter name looks like <code>IPM/PR.PS{2}</code>.
     * 
     * @return the character separating device name from property name
     */
    public static char getDevicePropertyNameSeparator() {
        return DEVICE_PROPERTY_NAME_SEPARATOR;
    }

    /**
     * Symbol or character used in a (long) parameter name to separate property
     * name from the field name. A full parameter name looks like <code>IPM/PR.PS{2}#currentValue</code>.
     * 
     * @return the character separating property name from field name
     */
    public static char getPropertyFieldSeparator() {
        return PROPERTY_NAME_FIELD_SEPARATOR;
    }

    /**
     * Utility method that builds a (long) parameter name from elementary
     * strings representing the device name and the property name.
     * 
     * @param deviceName the device name
     * @param propertyName the property name
     * 
     * @return the long parameter name
     */
    public static String buildParameterName(String deviceName, String propertyName) {
        // Both parts are trimmed but not checked for null, so a null device or property name
        // throws NullPointerException.
        return deviceName.trim() + getDevicePropertyNameSeparator() + propertyName.trim();
    }

    /**
     * Utility method that builds a (long) parameter name from elementary
     * strings representing the device name, the property name and the field
     * name.
     * 
     * @param deviceName the device name
     * @param propertyName the property name
     * @param field the field name
     * 
     * @return the long parameter name
     */
    public static String buildParameterName(String deviceName, String propertyName, String field) {
        // A null or empty field gives the device/property form with no trailing '#'.
        if ((field == null) || field.equals("")) {
            return buildParameterName(deviceName, propertyName);
        }
        return deviceName.trim() + getDevicePropertyNameSeparator() + propertyName.trim() + getPropertyFieldSeparator()
                + field.trim();
    }

    /**
     * Utility method that extracts device name part of a parameter name.
     * If parameter name looks like the following ones:<br>
     * <code> MDP.DEV => MDP.DEV<br>
     *      /DEV   => ""<br>
     *      =>  ""</code>
     * 
     * @param parameterName parameter name to extract device name from
     * 
     * @return the device name part of the parameter name or an empty string if no
     *         device name can be found
     */
    public static String extractDeviceName(String parameterName) {
        if (parameterName == null) {
            return "";
        }
        // The last '/' is used, so a device name that itself contains '/' stays whole; for example
        // "A/B/P" gives "A/B".
        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        // A name with no '/' is taken to be a device name alone and is returned unchanged.
        if (n == -1) {
            return parameterName;
        }
        if (n == 0) {
            return "";
        }
        return parameterName.substring(0, n);
    }

    /**
     * Utility method that extracts property name from a (long) parameter name.
     * If parameter name "deviceName/propertyName#fieldName" it returns
     * "propertyName", if parameter name "deviceName/propertyName" it returns
     * "propertyName" and if parameter name "deviceName/" it returns an empty string
     * 
     * @param parameterName parameter name to extract property name from
     * 
     * @return the property name part of the parameter name (but without field
     *         name part which is cut short) or an empty string
     */
    public static String extractPropertyName(String parameterName) {
        if (parameterName == null) {
            return "";
        }
        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        if (n == -1) {
            return "";
        }
        // n now points just past the '/'. A trailing '/' leaves nothing after it, so an empty
        // string is returned.
        n = n + 1;
        if (n == parameterName.length()) {
            return "";
        }
        int m = parameterName.lastIndexOf(getPropertyFieldSeparator());
        // A '#' counts only when it comes after the last '/'; a '#' inside the device part is
        // ignored.
        if ((m != -1) && (m > n)) {
            return parameterName.substring(n, m);
        }
        return parameterName.substring(n);
    }

    /**
     * Utility method that extracts the (long) property name from a parameter
     * name.<br>
     * Example:<br>
     * <code>IPM/PR.PS{2}#currentValue</code> => <code>PR.PS{2}#currentValue</code>.<br>
     * 
     * @param parameterName a parameter name to extract property name from
     * 
     * @return the long property name part of an parameter name or an empty string
     *         if no property name can be found.
     * @deprecated the method has been renamed by {@link #extractPropertyAndField(String)}!
     */
	@Deprecated
    public static String extractFullPropertyName(String parameterName) {
        return extractPropertyAndField(parameterName);
    }

    /**
     * Utility method that extracts the (long) property name from a (long)
     * parameter name.<br>
     * If parameter name "deviceName/PropertyName#FieldName" it returns
     * "PropertyName#FieldName", if parameter name "deviceName/propertyName" it
     * returns "propertyName" and if parameter name "deviceName/" it returns
     * an empty string
     * 
     * @param parameterName a long parameter name to extract the long property
     *            name from
     * 
     * @return the (long) property name part of a parameter name or an empty
     *         string if no property name can be found.
     */
    public static String extractPropertyAndField(String parameterName) {
        if (parameterName == null) {
            return "";
        }
        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        if (n == -1) {
            return "";
        }
        n = n + 1;
        if (n == parameterName.length()) {
            return "";
        }
        return parameterName.substring(n);
    }

    /**
     * Utility method that extracts the field name from a (long) parameter name.
     * If parameter name looks like the following ones:<br>
     * <code>MDP.DEV          => ""<br>
     *      MDP.DEV/PROP     => ""<br>
     *      MDP.DEV/PROP#FLD => FLD<br>
     *      MDP.DEV/PROP#    => ""<br></code>
     * 
     * @param parameterName
     *            parameter name to extract field name from
     * 
     * @return the field name part of the parameter name or an empty string if no field
     *         name can be found
     * @deprecated the method has been renamed by {@link #extractFieldName(String)}!
     */
	@Deprecated
    public static String extractPropertyField(String parameterName) {
        return extractFieldName(parameterName);
    }

    /**
     * Utility method that extracts the field name from a (long) parameter name.<br>
     * Example: <br/>
     * <code>MDP.DEV          => ""<br>
     *      MDP.DEV/PROP     => ""<br>
     *      MDP.DEV/PROP#FLD => FLD<br>
     *      MDP.DEV/PROP#    => ""<br></code>
     * 
     * @param parameterName parameter name to extract field name from
     * 
     * @return the field name part of the parameter name or an empty string if no
     *         field name can be found
     */
    public static String extractFieldName(String parameterName) {
        if (parameterName == null) {
            return "";
        }

        // When there is no '/', n is -1, so any '#' gives m > n; for example "DEV#F" yields "F".
        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        int m = parameterName.lastIndexOf(getPropertyFieldSeparator());

        if ((m != -1) && (m > n)) {
            m = m + 1;

            if (m == parameterName.length()) {
                return "";
            } 
            return parameterName.substring(m);
        } 
        return "";
    }

    /**
     * Utility method that extracts the device&property name from a (long)
     * parameter name. See {@link #extractDeviceAndProperty(String)}.
     * 
     * @param parameterName parameter name to extract long parameter name from
     * 
     * @return the long parameter name part of a long parameter name or an empty string
     * 
     * @deprecated use {@link #extractDeviceAndProperty(String)} instead.
     */
    @Deprecated
    public static String extractParameterName(String parameterName) {
        return extractDeviceAndProperty(parameterName);
    }

    /**
     * Utility method that extracts device&propertyName from a parameter name.<br>
     * If parameter name looks like the following ones:<br>
     * <code> MDP.DEV          => MDP.DEV,<br>
     *      MDP.DEV/PROP     => MDP.DEV/PROP<br>
     *      MDP.DEV/PROP#FLD => MDP.DEV/PROP<br></code>
     * 
     * @param parameterName parameter name to extract the long parameter name
     *            from
     * 
     * @return the long parameter name part of a parameter name or an empty string
     *         if the given name is <code>null</code>
     */
    public static String extractDeviceAndProperty(String parameterName) {
        if (parameterName == null) {
            return "";
        }
        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        int m = parameterName.lastIndexOf(getPropertyFieldSeparator());

        // The field part is cut only when '#' comes after the last '/'; otherwise the whole input
        // comes back, including a bare device name.
        if ((m != -1) && (m > n)) {
            return parameterName.substring(0, m);
        }

        return parameterName;
    }

    /**
     * Utility method that extracts parameters existing in the names of the given
     * (long) field parameter names. The array of extracted parameters is filled
     * with the parameters existing in the field names without any duplication.
     * For example, for a given input array the output would look like this:<br>
     * input: <code>[MDP/DEV#Value, MDP/DEV#description, MDP/DEV]<br></code>
     * output: <code>[MDP/DEV]<br></code>
     * 
     * @deprecated use {@link #extractDevicesAndProperties(String[])} instead.
     * 
     * @param mapParameterNames the names of parameters' fields
     * 
     * @return the array of parameter names extracted from the given array of
     *         field parameter names
     */
    @Deprecated
    public static String[] extractParameterNames(String[] mapParameterNames) {
        return extractDevicesAndProperties(mapParameterNames);
    }

    /**
     * Utility method that extracts the (long) parameter names existing in the
     * names of the given (long) field parameter names. The array of extracted
     * parameters is filled with the (long) parameter names existing in the
     * parameter names without any duplication. The given parameter array assumed
     * to be filled with (long) field parameter names, having same device names
     * grouped, because the search for duplicate is done sequentially after the previous
     * extracted parameter name.<br>
     * For example, for a given array the input/output would look like this:<br>
     * Case input: <code>[MDP/DEV#Value, MDP/DEV#description, MDP/DEV]<br></code>
     * output: <code>[MDP/DEV]<br></code><br>
     * Case input: <code>[MDP/DEV#Value, MDP/DEV#description, MDP/DEV, OTHER/DEV, MDP/DEV#initialValue]</code><br>
     * output: <code>[MDP/DEV, OTHER/DEV, MDP/DEV]<br></code> Note: duplicate parameters returned
     * since two groups of same device name separated.
     * 
     * @param parameterNames the names of parameters' fields
     * 
     * @return the array of parameter names extracted from the given array of field
     *         parameter names
     */
    public static String[] extractDevicesAndProperties(String[] parameterNames) {

        Vector<String> parameterNamesVector = new Vector<String>();
        // A null array throws NullPointerException. Duplicates are removed only when they are
        // adjacent, so the result keeps input order; for example A, A, B, A gives A, B, A.
        for (int i = 0; i < parameterNames.length; i++) {
            String parameterName = extractDeviceAndProperty(parameterNames[i]);
            if (parameterNamesVector.isEmpty()) {
                parameterNamesVector.addElement(parameterName);
            } else {
                if (!((parameterNamesVector.get(parameterNamesVector.size() - 1)).equals(parameterName))) {
                    parameterNamesVector.addElement(parameterName);
                }
            }
        }

        // return list of different fields as an array containing
        // all parameter names without any consecutive duplication
        return parameterNamesVector.toArray(new String[parameterNamesVector.size()]);
    }

    /**
     * Checks if the specified string is a valid (long) parameter name.
     * 
     * @param parameterName
     *            non <code>null</code> parameter string
     * 
     * @return <code>true</code> if the specified string is a valid long
     *         parameter name
     */
    public static boolean isParameterName(String parameterName) {
        return isParameterName(parameterName, false);
    }

    /**
     * Checks if the specified string is a valid (long) parameter name.
     * 
     * @param parameterName
     *            non <code>null</code> parameter string
     * @param strictCheck
     *            if false, then fast check is performed, no characters in name are
     *            checked
     * 
     * @return <code>true</code> if the specified string is a valid long
     *         parameter name
     */
    public static boolean isParameterName(String parameterName, boolean strictCheck) {
        boolean result = false;
        // The fast check needs only a length of at least 3 and some '/', so a string such as "a/b"
        // or "//x" passes.
        if ((parameterName != null) && (parameterName.length() >= 3)
                && (parameterName.lastIndexOf(getDevicePropertyNameSeparator()) != -1)) {
            if (strictCheck) {
                // The regex is matched against the whole string, so one disallowed character
                // rejects the name.
                result = parameterName.matches(PARAMETER_NAME_ALLOWED_CHARS_REGEX);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks if the specified (long or short) parameter string contains a field
     * name.<br>
     * For example: taking the following parameter: <code>IPM/PR.PS{2}#currentValue</code>,
     * the method returns <code>true</code>. Taking the following parameter: <code>IPM/PR.PS{2}</code> 
     * the method returns <code>false</code>.
     * 
     * @param parameterName non <code>null</code> parameter string
     * 
     * @return <code>true</code> if the specified (long or short) parameter
     *         string contains a field name
     */
    public static boolean hasFieldName(String parameterName) {
        if ((parameterName == null) || (parameterName.length() == 0)) {
            return false;
        }

        int n = parameterName.lastIndexOf(getDevicePropertyNameSeparator());
        int m = parameterName.lastIndexOf(getPropertyFieldSeparator());

        // This uses the same rule as extractFieldName: a '#' counts only after the last '/'. A
        // trailing '#' still returns true even though extractFieldName gives an empty string for
        // it.
        return ((m != -1) && (m > n));
    }

    /**
     * <p>
     * Gets the minimum value of the range for the parameter with the specified
     * name.
     * </p>
     * <p>
     * The value is first read from the hardware; if none is available, the
     * parameter descriptor is used.
     * </p>
     * <p>
     * <b>Attention! This method is an expensive service as it may need to
     * query different name servers and access the hardware.</b>
     * </p>
     * 
     * @param parameterName the name of the parameter, it must not be null or
     *            blank
     * @param selector the selector to be used
     * @return the minimum value of the range
     */
    public static double getMinValue(String parameterName, Selector selector) {
        Assert.argHasText(parameterName, "parameter name");
        double minValue = getMinValueFromHardware(parameterName, selector);
        // NaN is the signal that no value could be read from hardware, and only then is the
        // descriptor consulted. A genuine NaN read from the device also triggers this fallback.
        if (Double.isNaN(minValue)) {
            minValue = getMinValueFromParameterDescriptor(parameterName);
        }
        return minValue;
    }

    private static double getMinValueFromHardware(String parameterName, Selector selector) {
        String minParameterName = Descriptors.getMinParameterName(parameterName);
        // When the descriptor names a dedicated min parameter, its value is read as a double.
        // Otherwise the min value is taken from the parameter's own value.
        if (StringUtils.hasLength(minParameterName)) {
            return getMinValueFromMinParameter(minParameterName, selector);
        }
        return getMinValueFromParameterValue(parameterName, selector);
    }

    private static double getMinValueFromMinParameter(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        return simpleParameterValue == null ? Double.NaN : simpleParameterValue.getDouble();
    }

    private static double getMinValueFromParameterValue(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        return simpleParameterValue == null ? Double.NaN : simpleParameterValue.getMinValue();
    }

    private static double getMinValueFromParameterDescriptor(String parameterName) {
        return Descriptors.getMinValue(parameterName);
    }

    /**
     * <p>
     * Gets the maximum value of the range for the parameter with the specified
     * name.
     * </p>
     * <p>
     * The value is first read from the hardware; if none is available, the
     * parameter descriptor is used.
     * </p>
     * <p>
     * <b>Attention! This method is an expensive service as it may need to
     * query different name servers and access the hardware.</b>
     * </p>
     * 
     * @param parameterName the name of the parameter, it must not be null or
     *            blank
     * @param selector the selector to be used
     * @return the maximum value of the range
     */
    public static double getMaxValue(String parameterName, Selector selector) {
        Assert.argHasText(parameterName, "parameter name");
        double maxValue = getMaxValueFromHardware(parameterName, selector);
        // As in getMinValue, NaN from the hardware path switches to the descriptor.
        if (Double.isNaN(maxValue)) {
            maxValue = getMaxValueFromParameterDescriptor(parameterName);
        }
        return maxValue;
    }

    private static double getMaxValueFromHardware(String parameterName, Selector selector) {
        String maxParameterName = Descriptors.getMaxParameterName(parameterName);
        if (StringUtils.hasLength(maxParameterName)) {
            return getMaxValueFromMaxParameter(maxParameterName, selector);
        }
        return getMaxValueFromParameterValue(parameterName, selector);
    }

    private static double getMaxValueFromMaxParameter(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        return simpleParameterValue == null ? Double.NaN : simpleParameterValue.getDouble();
    }

    private static double getMaxValueFromParameterValue(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        return simpleParameterValue == null ? Double.NaN : simpleParameterValue.getMaxValue();
    }

    private static double getMaxValueFromParameterDescriptor(String parameterName) {
        return Descriptors.getMaxValue(parameterName);
    }

    /**
     * <p>
     * Gets the physical unit of the parameter with the specified name.
     * </p>
     * <p>
     * The unit is first read from the hardware; if none is available, the
     * parameter descriptor is used.
     * </p>
     * <p>
     * <b>Attention! This method is an expensive service as it may need to
     * query different name servers and access the hardware.</b>
     * </p>
     * 
     * @param parameterName the name of the parameter, it must not be null or
     *            blank
     * @param selector the selector to be used
     * @return the physical unit of the parameter
     */
    public static String getUnit(String parameterName, Selector selector) {
        Assert.argHasText(parameterName, "parameter name");
        String unit = getUnitFromHardware(parameterName, selector);
        // A null or empty unit from the hardware falls back to the descriptor.
        if (!StringUtils.hasLength(unit)) {
            unit = getUnitFromParameterDescriptor(parameterName);
        }
        return unit;
    }

    private static String getUnitFromHardware(String parameterName, Selector selector) {
        String unitParameterName = Descriptors.getUnitParameterName(parameterName);
        if (StringUtils.hasLength(unitParameterName)) {
            return getUnitFromUnitParameter(unitParameterName, selector);
        }
        return getUnitFromParameterValue(parameterName, selector);
    }

    private static String getUnitFromUnitParameter(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        // When the value cannot be read, the empty string is returned so that the caller's
        // hasLength check falls back to the descriptor.
        return simpleParameterValue == null ? "" : simpleParameterValue.getString();
    }

    private static String getUnitFromParameterValue(String parameterName, Selector selector) {
        SimpleParameterValue simpleParameterValue = getSimpleParameterValue(parameterName, selector);
        return simpleParameterValue == null ? "" : simpleParameterValue.getUnit();
    }

    private static String getUnitFromParameterDescriptor(String parameterName) {
        return Descriptors.getUnit(parameterName);
    }

    /**
     * Every call creates a new parameter and does a blocking get. A failed get is logged and gives
     * null, which each caller maps to NaN or an empty string.
     */
    private static SimpleParameterValue getSimpleParameterValue(String parameterName, Selector selector) {
        try {
            Parameter parameter = createParameter(parameterName);
            AcquiredParameterValue acquiredParameterValue = parameter.getValue(selector);
            // The cast assumes a simple value, so a map value throws ClassCastException, which is
            // not caught here.
            return (SimpleParameterValue) acquiredParameterValue.getValue();
        } catch (ParameterException exception) {
            LOGGER.warn("Failed to get value for parameter " + parameterName + " with selector " + selector, exception);
            return null;
        }
    }

    private static Parameter createParameter(String parameterName) throws ParameterException {
        return ParameterFactory.newInstance().newParameter(parameterName);
    }
}
