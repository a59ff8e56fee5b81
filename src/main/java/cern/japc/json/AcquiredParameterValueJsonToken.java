package cern.japc.json;

/**
 * Represents a field name in AcquiredParameterValue JSON representation
 *
 */
public enum AcquiredParameterValueJsonToken {
    // root and header fields
    PARAM_VALUE("value"),
    /**
     * Header stamps; the readers default them to 0 when the field is absent.
     */
    ACQ_STAMP("acqStamp"),
    CYCLE_STAMP("cycleStamp"),
    SELECTOR("selector"),
    FIRST_UPDATE("firstUpdate"),
    IMMEDIATE_UPDATE("immediateUpdate"),

    // parameter value
    PARAM_NAME("name"),
    VALUE_TYPE("type"),
    EXCEPTION_CLASS("exceptionClass"),
    EXCEPTION("exception"),
    MESSAGE("message"),
    CODE("code"),
    /**
     * Same JSON name as PARAM_VALUE, but it is looked up one level deeper, inside the "value"
     * object.
     */
    VALUE("value"),
    /**
     * Only read for the 2D types.
     */
    ARRAY_DIM("dim"),
    ARRAY_FLAT("flat");

    private final String token;

    AcquiredParameterValueJsonToken(final String token) {
        this.token = token;
    }

    /**
     * @return Name of the token as it would appear in Json stream
     */
    public String getToken() {
        return this.token;
    }

}
