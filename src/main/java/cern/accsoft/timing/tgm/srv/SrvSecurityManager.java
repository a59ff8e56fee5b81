package cern.accsoft.timing.tgm.srv;

import java.security.Permission;

/**
 * Security manager installed by {@link SrvManager} before the RMI lookups of the TGM servers, when
 * the application has none: RMI needs a security manager to load the servers' stub classes, and
 * this one grants every permission so that the client keeps running as it did without it.
 */
@SuppressWarnings("removal")
public class SrvSecurityManager extends SecurityManager {

    @Override
    public void checkPermission(Permission perm) {
        // every permission is granted
    }

    /**
     * Both checkPermission overloads are overridden, so neither the plain nor the context-based
     * check can throw.
     */
    @Override
    public void checkPermission(Permission perm, Object context) {
        // every permission is granted
    }
}
