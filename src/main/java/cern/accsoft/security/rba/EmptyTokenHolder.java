/*
 * Builds one shared empty RBAToken when the class loads; if parsing fails, getEmptyToken returns
 * null instead.
 */
package cern.accsoft.security.rba;

public final class EmptyTokenHolder {
    private static RBAToken emptyToken = null;

    static {
        try {
            emptyToken = new RBAToken(RBAToken.EMPTY_TOKEN_ENCODED);
        } catch (TokenFormatException ex) {
            // shouldn't happen
        }
    }

    public static RBAToken getEmptyToken() {
        return emptyToken;
    }
}
