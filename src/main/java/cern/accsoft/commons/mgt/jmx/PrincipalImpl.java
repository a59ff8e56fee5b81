/*
 * Holds a non-null name as a Principal whose equality, hash code and string form all come from the
 * name, so two instances with the same name act as the same key in sets and maps.
 */
package cern.accsoft.commons.mgt.jmx;

import java.io.Serializable;
import java.security.Principal;

/**
 * A principal named after a role; the JMX access controller grants access by these names.
 */
public class PrincipalImpl implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public PrincipalImpl(String name) {
        // The check keeps name non-null, which equals and hashCode rely on.
        if (name == null) {
            throw new NullPointerException("Principal name can not be null");
        }
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PrincipalImpl && name.equals(((PrincipalImpl) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
