/*
 * Lists the request parameter keys, each with the name used for it as text, and maps such a name
 * back to its constant.
 */
package cern.accsoft.security.rba.request;

public enum RequestParameterType {

    SERVER_ADDR_SUFFIX("ServerAddrSuffix"), APPLICATION("Application"),

    APPLICATION_ID("ApplicationId"),

    TOKEN_FORMAT("TokenFormat"),

    TOKEN_TYPE("TokenType"), LIFETIME("Lifetime"), ACCOUNT_NAME("AccountName"), USER_NAME("UserName"), PASSWORD(
            "Password"), ORIGIN("Origin"), ROLE("Role"), TOKEN("Token"), SIGN_BUFFER("Sausage"),

    VERBOSE("Verbose"), BUILD("Build"), PARAMETER("Parameter"),

    CLASS("Class"), DEVICE("Device"), PROPERTY("Property"), OPERATION("Operation"),

    MCS_ROLE("MCSRole"), VERSION("Version"),

    SAML_RESPONSE("SamlResponse");

    private final String name;

    RequestParameterType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Case-insensitive linear scan over the names, so "userName" matches USER_NAME. A null or
     * unknown name matches nothing and ends in IllegalArgumentException.
     */
    public static RequestParameterType fromString(String name) {
        for (RequestParameterType param : values()) {
            if (param.getName().equalsIgnoreCase(name)) {
                return param;
            }
        }
        throw new IllegalArgumentException("There is no RequestParameterType entry with name: " + name);
    }
}
