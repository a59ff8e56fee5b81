package cern.accsoft.security.rba.response;

/**
 * Status of request response
 *
 */
public enum ResponseStatus {

    /**
     * Wire names contain spaces, so fromString must be given "Bad request", not the constant name
     * BAD_REQUEST.
     */
    OK("Ok"), BAD_REQUEST("Bad request"), AUTHENTICATION_FAILED("Authentication failed"), PROCESSING_ERROR(
            "Processing error");

    private final String name;

    private ResponseStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Matches the response status according to the given status name
     *
     * @param name
     *            the name of the status
     * @return the ResponseStatus
     */
    public static ResponseStatus fromString(String name) {
        // Matches the display name, ignoring case. An unmatched or null name throws
        // IllegalArgumentException.
        for (ResponseStatus param : values()) {
            if (param.getName().equalsIgnoreCase(name)) {
                return param;
            }
        }
        throw new IllegalArgumentException("There is no ResponseStatus entry with name: " + name);
    }
}
