/*
 * Immutable holder for a user's name, full name, email, account type and roles. The roles are
 * copied on the way in and on every read, so neither the caller's array nor a returned array can
 * change them.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.UserPrincipal;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user principal decoded from an RBA token, with the user's roles.
 */
public class UserPrincipalImpl implements UserPrincipal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String fullName;
    private final String email;
    private final Role[] roles;
    private final AccountType accountType;

    public UserPrincipalImpl(String name, String fullName, String email, Role[] roles, AccountType accountType) {
        this.name = name;
        this.fullName = fullName;
        this.email = email;
        // A null array becomes an empty one, so getRoles and toString never meet null.
        this.roles = roles == null ? new Role[0] : roles.clone();
        this.accountType = accountType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Role[] getRoles() {
        // Each call returns a fresh copy of the roles.
        return roles.clone();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public AccountType getAccountType() {
        return accountType;
    }

    @Override
    public String toString() {
        // Arrays.toString uses each role's own toString, giving for example op[A, B].
        return name + Arrays.toString(roles);
    }
}
