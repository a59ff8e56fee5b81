package cern.rba.util;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.RoleUtils;
import cern.rba.util.lookup.RbaTokenLookup;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to perform some basic RBA-related tasks
 */
public abstract class RBAUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(RBAUtils.class);

    private RBAUtils() {
    }

    /**
     * Obtains the name of the user whose RBA token we are asking for.
     *
     * @return the user name
     */
    public static String getUserName() {
        RBAToken token = RbaTokenLookup.findRbaToken();
        // Null when no token is found or the found token is empty; callers must handle a null user
        // name.
        return (token != null && !token.isEmpty()) ? token.getUser().getName() : null;
    }

    /**
     * Obtains the hostname from where the RBA token we are asking for was created.
     *
     * @return the host name
     */
    public static String getHostName() {
        RBAToken token = RbaTokenLookup.findRbaToken();
        // Null when no token is found or it is empty; a non-empty token is expected to carry a
        // location with an address.
        return (token != null && !token.isEmpty()) ? token.getLocation().getAddress()
                .getHostName() : null;
    }

    /**
     * Checks if the RBA token we are currently asking for contains the supplied role.
     *
     * @param role the role to check against the ones contained in the current RBA token
     * @return {@code true} if the current RBA token we are asking for contains the supplied role, {@code false} otherwise
     */
    public static boolean hasUserRole(String role) {
        // An absent or empty token yields an empty array here, so the result is false rather than
        // an exception.
        List<String> userRoles = Arrays.asList(getUserRoles());
        return userRoles.contains(role);
    }

    /**
     * A convenient method to get the user roles contained in the current RBA token.
     *
     * @return user roles contained in the RBA token.
     */
    private static String[] getUserRoles() {
        RBAToken token = RbaTokenLookup.findRbaToken();
        // A missing or empty token gives an empty array, never null, so callers can wrap it
        // without a null check.
        String[] roles = (token != null && !token.isEmpty()) ? RoleUtils.getRoleNames(token.getUser().getRoles())
                : new String[0];

        // The token itself may be null at this point; the placeholder then logs "null".
        LOGGER.debug("User token [{}], user roles from token: {}", token, Arrays.toString(roles));
        return roles;
    }

    /**
     * Checks whether the supplied {@code RBAToken} is a personal token.
     *
     * @param token
     *         the {@code RBAToken} to check
     *
     * @return {@code true} if the supplied {@code RBAToken} is personal, {@code false} otherwise
     */
    public static boolean isPersonalToken(RBAToken token) {
        if (token == null || token.isEmpty()) {
            return false;
        }

        // Only primary and secondary accounts count as personal; every other account type,
        // including any added later, is treated as non-personal.
        switch (token.getUser().getAccountType()) {
            case PRIMARY:
            case SECONDARY:
                return true;
            default:
                return false;
        }
    }
}
