/*
 * Immutable holder for a location's name, network address and whether authentication is required.
 * getDefaultUser always returns null, and toString joins the name and the textual address with a
 * slash.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.LocationPrincipal;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The location principal decoded from an RBA token; the token names no default user.
 */
public class LocationPrincipalImpl implements LocationPrincipal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final InetAddress address;
    private final boolean authRequired;

    public LocationPrincipalImpl(String name, InetAddress address, boolean authRequired) {
        this.name = name;
        this.address = address;
        this.authRequired = authRequired;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public InetAddress getAddress() {
        return address;
    }

    @Override
    public boolean isAuthRequired() {
        return authRequired;
    }

    @Override
    public String getDefaultUser() {
        return null;
    }

    @Override
    public String toString() {
        // getHostAddress gives the numeric address text, with no host name lookup.
        return name + "/" + address.getHostAddress();
    }
}
