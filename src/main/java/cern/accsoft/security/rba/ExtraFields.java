package cern.accsoft.security.rba;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extra token fields; the roles array is copied in and out so callers can't change the stored
 * state.
 */
public class ExtraFields {
    private static final String DATE_FMT = "yyyy-MM-dd'T'HH:mm:ss";

    private final TokenType tokenType;
    private final Role[] rolesHint;
    private final Date renewTill;

    public ExtraFields(TokenType tokenType, Role[] rolesHint, Date renewTill) {
        this.tokenType = tokenType;
        // A null roles hint is kept as null rather than turned into an empty array.
        this.rolesHint = rolesHint != null ? rolesHint.clone() : null;
        this.renewTill = renewTill;
    }

    /**
     * @return the type of token
     */
    public TokenType getTokenType() {
        return tokenType;
    }

    /**
     * @return set of roles or null
     */
    public Role[] getRolesHint() {
        return rolesHint == null ? null : rolesHint.clone();
    }

    /**
     * @return date and time between which the token can be renewed or null
     */
    public Date getRenewTill() {
        // The returned copy can be changed freely without touching the stored date.
        return renewTill == null ? null : (Date) renewTill.clone();
    }

    /**
     * Returns text description of the extra fields
     *
     * @return text description of the object
     */
    @Override
    public String toString() {
        // Stays null when there is no roles hint, so toString prints "roles-hint=null".
        StringBuilder buf = null;

        if (rolesHint != null) {
            buf = new StringBuilder();
            buf.append("[");
            for (Role role : rolesHint) {
                // A length above 1 means at least one role is already after the "[", so a
                // separator is needed.
                if (buf.length() > 1) {
                    buf.append(",");
                }
                buf.append(role);
            }
            buf.append("]");
        }

        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        DateFormat dateFormat = new SimpleDateFormat(DATE_FMT);

        return "ExtraFields[" +
                "type=" + tokenType + ";" +
                "roles-hint="+ buf + ";" +
                "renew-till=" + (renewTill == null ? null : dateFormat.format(renewTill)) + "]";
    }
}
