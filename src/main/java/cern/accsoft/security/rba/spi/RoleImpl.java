package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.Role;

import java.io.Serializable;

/**
 * A role of an RBA token: roles whose name starts with {@link Constants#CRITICAL_ROLE_PREFIX} are critical; roles are
 * equal when their names are.
 */
public class RoleImpl implements Role, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final int lifetime;

    /** A role with no lifetime of its own. */
    public RoleImpl(String name) {
        // Stores the undefined marker, so isLifetimeDefined() returns false for roles built here.
        this(name, Constants.UNDEFINED_TOKEN_LIFETIME);
    }

    /** A role with its lifetime in minutes. */
    public RoleImpl(String name, int lifetime) {
        this.name = name;
        this.lifetime = lifetime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getLifetime() {
        return lifetime;
    }

    @Override
    public boolean isLifetimeDefined() {
        return lifetime != Constants.UNDEFINED_TOKEN_LIFETIME;
    }

    @Override
    public boolean isCritical() {
        return name.startsWith(Constants.CRITICAL_ROLE_PREFIX);
    }

    @Override
    public boolean equals(Object o) {
        // Lifetime is ignored: two roles with the same name but different lifetimes are equal, as
        // is any other Role implementation with that name.
        return o instanceof Role && name.equals(((Role) o).getName());
    }

    @Override
    public int hashCode() {
        // Built from the name alone to stay consistent with equals.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
