/*
 * Builds a single DirectoryClient lazily on the first call to get and returns that same instance
 * afterwards; synchronization makes concurrent first calls build only one.
 */
package cern.japc.directory.client;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;

/**
 * Central singleton shared among all clients
 * 
 */
public abstract class DirectoryLocator {
    private static DirectoryClient INSTANCE = null;

    /**
     * Is thread safe
     */
    public static synchronized DirectoryClient get() {
        if (INSTANCE == null) {
            INSTANCE = DirectoryClientBuilder.newInstance().build();
        }
        return INSTANCE;
    }
}
