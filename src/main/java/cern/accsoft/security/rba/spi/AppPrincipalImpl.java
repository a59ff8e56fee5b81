/*
 * Immutable holder for an application's name, critical flag and timeout; toString gives only the
 * name.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.AppPrincipal;

import java.io.Serializable;

/**
 * The application principal decoded from an RBA token.
 */
public class AppPrincipalImpl implements AppPrincipal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean critical;
    /**
     * Boxed, so it may be null, and it is returned exactly as given.
     */
    private final Integer timeout;

    public AppPrincipalImpl(String name, boolean critical, Integer timeout) {
        this.name = name;
        this.critical = critical;
        this.timeout = timeout;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isCritical() {
        return critical;
    }

    @Override
    public Integer getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
