package cern.accsoft.security.rba;

import java.net.InetAddress;
import java.security.Principal;

/**
 * Location access principal interface
 */
public interface LocationPrincipal extends Principal {

    /**
     * Returns the location address.
     *
     * @return IPAddress of the Location
     */
    public InetAddress getAddress();

    /**
     * If flag is set the authentication is required.
     *
     * @return true if authentication is required
     */
    public boolean isAuthRequired();

    /**
     * The default user name used for authentication is returned.
     *
     * @return name of the default user or null if none
     */
    public String getDefaultUser();
}
