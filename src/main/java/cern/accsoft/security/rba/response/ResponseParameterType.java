package cern.accsoft.security.rba.response;

/**
 * Parameter types that can be returned within the response message
 *
 */
public enum ResponseParameterType {

    STATUS("Status"), EXCEPTION("Exception"), EXCEPTION_TRACE("ExceptionTrace"), PROCESS_TIME("ProcessTime"), LOG(
            "Log");

    private final String name;

    private ResponseParameterType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Matches the response parameter according to the given response parameter name
     *
     * @param name
     *            the name of the parameter
     * @return the ResponseParameterType
     */
    public static ResponseParameterType fromString(String name) {
        // Case-insensitive match on the wire name. An unknown or null name throws
        // IllegalArgumentException.
        for (ResponseParameterType param : values()) {
            if (param.getName().equalsIgnoreCase(name)) {
                return param;
            }
        }
        throw new IllegalArgumentException("There is no ResponseParameterType entry with name: " + name);
    }
}
