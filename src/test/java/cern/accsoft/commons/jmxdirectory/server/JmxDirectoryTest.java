/*
 * Checks that JmxDirectory keeps registrations in a database file and answers requests filtered by
 * host, application name and pid. The file location comes from a system property, which the test
 * sets before constructing the directory so that data goes into a temporary folder.
 */
package cern.accsoft.commons.jmxdirectory.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cern.accsoft.commons.jmxdirectory.client.JmxDirectoryException;

class JmxDirectoryTest {

    private static JmxDirectoryRegistration registration(String appName, String pid, String host) {
        return new JmxDirectoryRegistration("id-" + appName, "service:jmx:rmi:///jndi/rmi://" + host + ":9999/jmxrmi",
                appName, "", pid, host, "127.0.0.1", "0", "java " + appName, Collections.emptyMap());
    }

    @Test
    void registrationsAreStoredAndFoundByHostApplicationAndPid(@TempDir Path dir) throws Exception {
        // The property is set before new JmxDirectory(), so the registrations land in the
        // temporary directory.
        System.setProperty("JmxDirectoryDatabaseFile", dir.resolve("registrations.db").toString());
        JmxDirectory directory = new JmxDirectory();
        directory.addRegistration(registration("orbit-feedback", "123", "cs-ccr-a"));
        directory.addRegistration(registration("tune-viewer", "456", "cs-ccr-b"));

        // The host match ignores case: "CS-CCR-A" finds the entry added under "cs-ccr-a". "*"
        // matches any application, and pid 0 matches any pid.
        JmxDirectoryRegistration[] onHostA = directory.getRegistrations(new JmxDirectoryRequest("CS-CCR-A", "*", 0));
        assertEquals(1, onHostA.length);
        assertEquals("orbit-feedback", onHostA[0].getAppName());
        assertEquals(2, directory.getRegistrations(new JmxDirectoryRequest("*", "*", 0)).length);
        assertEquals("456",
                directory.getRegistrations(new JmxDirectoryRequest("cs-ccr-b", "tune-viewer", 456))[0].getPid());
        // When nothing matches, the result is null rather than an empty array.
        assertNull(directory.getRegistrations(new JmxDirectoryRequest("cs-ccr-b", "tune-viewer", 789)));
    }

    @Test
    void aPidRequestNeedsHostAndApplication() {
        // A pid together with a wildcard host is refused when the request is built.
        assertThrows(JmxDirectoryException.class, () -> new JmxDirectoryRequest("*", "tune-viewer", 456));
    }
}
