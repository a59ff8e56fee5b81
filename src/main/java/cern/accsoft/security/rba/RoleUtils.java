package cern.accsoft.security.rba;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.spi.RoleImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every membership check compares role names with String equality, so matching is case-sensitive.
 */
public abstract class RoleUtils {

    private static final String NULL_TOKEN_MSG = "RBA token is null";
    private static final String NULL_REQUESTED_ROLES_ARRAY_MSG = "Requested roles array is null";
    private static final String NULL_REQUESTED_ROLES_COLLECTION_MSG = "Requested roles collection is null";
    private static final String NULL_INPUT_ROLES_COLLECTION_MSG = "Input roles collection is null";

    private RoleUtils() {
    }

    /**
     * Checks whether all requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoleNames list of requested role names
     * @return true if <code>all</code> requested roles are present inside the RBA token
     */
    public static boolean hasAllRequestedRoles(RBAToken token, String... requestedRoleNames) {
        // A null names array is rejected here, although createRoles alone would turn it into an
        // empty array.
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoleNames, NULL_REQUESTED_ROLES_ARRAY_MSG);
        Role[] requestedRoles = createRoles(requestedRoleNames);
        return hasAllRequestedRoles(token, requestedRoles);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoleNames list of requested role names
     * @return true if <code>any</code> of the requested roles are present inside the RBA token
     */
    public static boolean hasAnyRequestedRole(RBAToken token, String... requestedRoleNames) {
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoleNames, NULL_REQUESTED_ROLES_ARRAY_MSG);
        Role[] requestedRoles = createRoles(requestedRoleNames);
        return hasAnyRequestedRole(token, requestedRoles);
    }

    /**
     * Checks whether all requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoles list of requested roles
     * @return true if <code>all</code> requested roles are present inside the RBA token
     */
    public static boolean hasAllRequestedRoles(RBAToken token, Role... requestedRoles) {
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_ARRAY_MSG);

        List<Role> requestedRolesList = Arrays.asList(requestedRoles);
        return hasAllRequestedRoles(token, requestedRolesList);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoles list of requested roles
     * @return true if <code>any</code> of the requested roles are present inside the RBA token
     */
    public static boolean hasAnyRequestedRole(RBAToken token, Role... requestedRoles) {
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_ARRAY_MSG);

        List<Role> requestedRolesList = Arrays.asList(requestedRoles);
        return hasAnyRequestedRole(token, requestedRolesList);
    }

    /**
     * Checks whether all requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoles collection of requested roles
     * @return true if <code>all</code> requested roles are present inside the RBA token
     */
    public static boolean hasAllRequestedRoles(RBAToken token, Collection<Role> requestedRoles) {
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_COLLECTION_MSG);
        
        // getUser() is null for an empty token, so this throws NullPointerException for empty
        // tokens.
        Collection<Role> inputRoles = Arrays.asList(token.getUser().getRoles());
        return hasAllRequestedRoles(inputRoles, requestedRoles);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the RBA token object.
     * 
     * @param token the RBA token object
     * @param requestedRoles collection of requested roles
     * @return true if <code>any</code> of the requested roles are present inside the RBA token
     */
    public static boolean hasAnyRequestedRole(RBAToken token, Collection<Role> requestedRoles) {
        Assert.notNull(token, NULL_TOKEN_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_COLLECTION_MSG);
        
        Collection<Role> inputRoles = Arrays.asList(token.getUser().getRoles());
        return hasAnyRequestedRole(inputRoles, requestedRoles);
    }

    /**
     * Checks whether all requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles list of requested roles
     * @return true if <code>all</code> requested roles are present inside the collection of input roles
     */
    public static boolean hasAllRequestedRoles(Collection<Role> inputRoles, Role... requestedRoles) {
        Assert.notNull(inputRoles, NULL_INPUT_ROLES_COLLECTION_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_ARRAY_MSG);
        
        Collection<Role> requestedRolesColl = Arrays.asList(requestedRoles);
        return hasAllRequestedRoles(inputRoles, requestedRolesColl);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles list of requested roles
     * @return true if <code>any</code> of the requested roles are present inside the collection of input roles
     */
    public static boolean hasAnyRequestedRole(Collection<Role> inputRoles, Role... requestedRoles) {
        Assert.notNull(inputRoles, NULL_INPUT_ROLES_COLLECTION_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_ARRAY_MSG);
        
        Collection<Role> requestedRolesColl = Arrays.asList(requestedRoles);
        return hasAnyRequestedRole(inputRoles, requestedRolesColl);
    }

    /**
     * Checks whether all requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles collection of requested roles
     * @return true if <code>all</code> requested roles are present inside the collection of input roles
     */
    public static boolean hasAllRequestedRoles(Collection<Role> inputRoles, Collection<Role> requestedRoles) {
        // An empty requested collection gives true even when the input is empty.
        Assert.notNull(inputRoles, NULL_INPUT_ROLES_COLLECTION_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_COLLECTION_MSG);
        
        return hasAllRequestedRolesImpl(inputRoles, requestedRoles);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles collection of requested roles
     * @return true if <code>any</code> of the requested roles are present inside the collection of input roles
     */
    public static boolean hasAnyRequestedRole(Collection<Role> inputRoles, Collection<Role> requestedRoles) {
        Assert.notNull(inputRoles, NULL_INPUT_ROLES_COLLECTION_MSG);
        Assert.notNull(requestedRoles, NULL_REQUESTED_ROLES_COLLECTION_MSG);
        
        return hasAnyRequestedRoleImpl(inputRoles, requestedRoles);
    }

    /**
     * Creates a new role.
     * 
     * @param roleName role name
     * @return the corresponding <code>Role</code> object
     */
    public static Role createRole(String roleName) {
        return new RoleImpl(roleName);
    }

    /**
     * Creates roles array.
     * 
     * @param roleNames list of role names
     * @return roles array containing the <code>Role</code> objects corresponding to the given roles
     */
    public static Role[] createRoles(String... roleNames) {
        if (roleNames == null) {
            return new Role[0];
        }
        Role[] newRoles = new Role[roleNames.length];
        for (int i = 0; i < newRoles.length; i++) {
            newRoles[i] = createRole(roleNames[i]);
        }

        return newRoles;
    }

    /**
     * Creates roles array.
     * 
     * @param roleNames array of role names
     * @param lifeTimes array corresponding to role lifetimes
     * @return roles array containing the <code>Role</code> objects corresponding to the given roles and lifetimes
     */
    public static Role[] createRoles(String[] roleNames, int[] lifeTimes) {
        if (roleNames == null) {
            return new Role[0];
        }
        // Lifetimes are dropped entirely when the lengths differ; e.g. three names and two
        // lifetimes give three roles without lifetimes.
        if (lifeTimes == null || roleNames.length != lifeTimes.length) {
            return createRoles(roleNames);
        }

        Role[] newRoles = new Role[roleNames.length];
        for (int i = 0; i < newRoles.length; i++) {
            newRoles[i] = new RoleImpl(roleNames[i], lifeTimes[i]);
        }

        return newRoles;
    }

    /**
     * Creates roles list.
     * 
     * @param roleNames list of role names
     * @return list containing the <code>Role</code> objects corresponding to the given roles
     */
    public static List<Role> createRoles(Collection<String> roleNames) {
        if (roleNames == null) {
            return new ArrayList<Role>(0);
        }
        List<Role> newRoles = new ArrayList<Role>(roleNames.size());
        for (String roleName : roleNames) {
            newRoles.add(createRole(roleName));
        }

        return newRoles;
    }

    /**
     * Provides a list of strings representing the names of the given roles.
     * 
     * @param roles array of roles
     * @return array of role names
     */
    public static String[] getRoleNames(Role[] roles) {
        if (roles == null) {
            return new String[0];
        }

        // Order and duplicates of the input are kept.
        List<String> roleNames = getRoleNames(Arrays.asList(roles));
        return roleNames.toArray(new String[roleNames.size()]);
    }

    /**
     * Provides a list of strings representing the names of the given roles.
     * 
     * @param roles collection of roles
     * @return list of role names
     */
    public static List<String> getRoleNames(Collection<Role> roles) {
        if (roles == null) {
            return new ArrayList<String>(0);
        }
        List<String> roleNames = new ArrayList<String>(roles.size());
        for (Role role : roles) {
            roleNames.add(role.getName());
        }

        return roleNames;
    }

    /**
     * Provides the list of lifetimes of given roles.
     * 
     * @param roles array of roles
     * @return array of role lifetimes
     */
    public static int[] getRoleLifetimes(Role[] roles) {
        if (roles == null) {
            return new int[0];
        }

        int[] result = new int[roles.length];
        for (int i = 0; i < roles.length; i++) {
            result[i] = roles[i].getLifetime();
        }

        return result;
    }

    /**
     * Provides the map associating roles names with lifetimes for given roles collection.
     * 
     * @param roles collection of roles
     * @return map of role lifetimes
     */
    public static Map<String, Integer> getRoleLifetimes(Collection<Role> roles) {
        if (roles == null) {
            return new LinkedHashMap<String, Integer>(0);
        }

        // With duplicate names the later lifetime wins, while the key keeps its first position;
        // e.g. [A(10), B(5), A(20)] gives {A=20, B=5}.
        Map<String, Integer> roleLifetimes = new LinkedHashMap<String, Integer>();
        for (Role role : roles) {
            roleLifetimes.put(role.getName(), role.getLifetime());
        }

        return roleLifetimes;
    }

    /**
     * Tries to get the only role that can be used for signature. We assume that EITHER there is only ONE role in the
     * role array OR there are several roles but only one is critical. A role cannot be null so this method will never
     * return null.
     * 
     * @param roles list of user roles
     * @return the role that may be used to sign the message
     * @throws IllegalArgumentException if no single role can be unambiguously used for signing
     */
    public static Role getSignatureRole(Role[] roles) {
        Assert.notNull(roles, "Roles array is null");
        return getSignatureRole(Arrays.asList(roles));
    }

    /**
     * Tries to get the only role that can be used for signature. We assume that EITHER there is only ONE role in the
     * role array OR there are several roles but only one is critical. A role cannot be null so this method will never
     * return null.
     * 
     * @param roles list of user roles
     * @return the role that may be used to sign the message
     * @throws IllegalArgumentException if no single role can be unambiguously used for signing
     */
    public static Role getSignatureRole(Collection<Role> roles) {
        verifySignatureRoles(roles);
        // A single role is returned whether or not it is critical. Otherwise verifySignatureRoles
        // has required exactly one critical role, and the loop returns it.
        if (roles.size() == 1) {
            return roles.iterator().next();
        } else {
            for (Role role : roles) {
                if (role.isCritical()) {
                    return role;
                }
            }
        }
        throw new IllegalArgumentException(
                "Could not retrieve the signature role from the given roles (ambiguity, which role to use for signing): "
                        + Arrays.toString(RoleUtils.getRoleNames(roles).toArray()));
    }

    /**
     * Verifies whether the array of roles passed has <b>at most</b> one critical role.
     * 
     * @param roles array of roles
     * @throws IllegalArgumentException if more than one critical role is found in the list of given roles
     */
    public static void verifyCriticalRoles(Role[] roles) {
        // Unlike verifySignatureRoles, null is accepted here and passes. Zero critical roles also
        // pass.
        if (roles == null) {
            return;
        }

        verifyCriticalRoles(Arrays.asList(roles));
    }

    /**
     * Verifies whether the collection of roles passed has <b>at most</b> one critical role.
     * 
     * @param roles collection of roles
     * @throws IllegalArgumentException if more than one critical role is found in the list of given roles
     */
    public static void verifyCriticalRoles(Collection<Role> roles) {
        if (roles == null) {
            return;
        }

        int criticalRolesCount = 0;
        for (Role role : roles) {
            // The counter only grows for critical roles. The second critical one throws at once,
            // without scanning the rest.
            if (role.isCritical() && ++criticalRolesCount > 1) {
                throw new IllegalArgumentException("Roles collection contains more than 1 critical role: "
                        + Arrays.toString(RoleUtils.getRoleNames(roles).toArray()));
            }
        }
    }

    /**
     * Tries to verify whether the given roles can potentially be legal signature roles for an RBAToken. A given role
     * can be legal or illegal in terms of the signature role constraints. Signature role constraints assume that EITHER
     * there is only ONE role in the role array OR there are several roles but only one is critical.
     * 
     * @param roles list of user roles
     * @throws IllegalArgumentException if a given role cannot be a signature role under all constraints
     */
    public static void verifySignatureRoles(Role[] roles) {
        Assert.notNull(roles, "Roles array is null");
        verifySignatureRoles(Arrays.asList(roles));
    }

    /**
     * Tries to verify whether the given roles can potentially be legal signature roles for an RBAToken. A given role
     * can be legal or illegal in terms of the signature role constraints. Signature role constraints assume that EITHER
     * there is only ONE role in the role collection OR there are several roles but only one is critical.
     * 
     * @param roles list of user roles
     * @throws IllegalArgumentException if a given role cannot be a signature role under all constraints
     */
    public static void verifySignatureRoles(Collection<Role> roles) {
        Assert.notNull(roles, "Roles collection is null");
        // An empty collection is rejected, since no role could sign.
        Assert.isTrue(!roles.isEmpty(), "Roles collection is empty");

        if (roles.size() == 1) {
            // we have exactly one role, which allows us to unambiguously
            // interpret the signature
            return;
        }

        // the roles contain more than 1 role -> exactly ONE must be critical
        int criticalRolesCount = 0;
        for (Role role : roles) {
            if (role.isCritical() && ++criticalRolesCount > 1) {
                throw new IllegalArgumentException("Roles collection contains more than 1 critical role: "
                        + Arrays.toString(RoleUtils.getRoleNames(roles).toArray()));
            }
        }
        // Examples: {A, B} with none critical fails here; {A, B*} passes; {A*, B*} already failed
        // in the loop.
        if (criticalRolesCount == 0) {
            throw new IllegalArgumentException(
                    "Roles collection contains more than 1 ordinary roles and no critical role (ambiguity, which role to use for signing): "
                            + Arrays.toString(RoleUtils.getRoleNames(roles).toArray()));
        }

        Assert.isTrue(roles.size() > 1 && criticalRolesCount == 1);
    }

    /**
     * Checks whether all requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles collection of requested roles
     * @return true if <code>all</code> requested roles are present inside the collection of input roles
     */
    private static boolean hasAllRequestedRolesImpl(Collection<Role> inputRoles, Collection<Role> requestedRoles) {
        // The requested side is checked first, so an empty request gives true even against empty
        // input.
        if (requestedRoles == null || requestedRoles.isEmpty()) {
            return true;
        }

        if (inputRoles == null || inputRoles.isEmpty()) {
            return false;
        }

        List<String> inputRoleNames = RoleUtils.getRoleNames(inputRoles);
        List<String> requestedRoleNames = RoleUtils.getRoleNames(requestedRoles);
        // Duplicates among the requested names do not require duplicates in the input.
        return inputRoleNames.containsAll(requestedRoleNames);
    }

    /**
     * Checks whether any (at least one) of the requested roles are present inside the collection of input roles.
     * 
     * @param inputRoles collection of input roles
     * @param requestedRoles collection of requested roles
     * @return true if <code>any</code> of the requested roles are present inside the collection of input roles
     */
    private static boolean hasAnyRequestedRoleImpl(Collection<Role> inputRoles, Collection<Role> requestedRoles) {
        if (requestedRoles == null || requestedRoles.isEmpty()) {
            return true;
        }

        if (inputRoles == null || inputRoles.isEmpty()) {
            return false;
        }

        List<String> inputRoleNames = RoleUtils.getRoleNames(inputRoles);
        List<String> requestedRoleNames = RoleUtils.getRoleNames(requestedRoles);
        // Returns on the first requested name found.
        for (String requestedRole : requestedRoleNames) {
            if (inputRoleNames.contains(requestedRole)) {
                return true;
            }
        }
        return false;
    }

}
