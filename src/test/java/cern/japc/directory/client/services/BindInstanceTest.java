/*
 * Binds the server information of a test subclass in a local directory server and expects
 * checkExisting on a fresh instance to find that binding. The client's server list is set as a
 * system property before DirectoryLocator is used, and the directory is closed in finally so a
 * failed assertion does not leave it running.
 */
package cern.japc.directory.client.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.directory.client.DirectoryLocator;
import cern.japc.directory.client.spi.ServerInfoUtil;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import standin.cmwdir.DirectoryServer;

class BindInstanceTest {

    /** Named like the directory service it binds. */
    static class TESTSVC extends BindInstance {
        @Override
        public Properties getServerInfo() {
            Properties props = new Properties();
            props.setProperty("serviceName", "TESTSVC");
            props.setProperty("creatorClass", "cern.japc.ext.cmwrda3.RDAParameterCreator");
            return props;
        }
    }

    @Test
    void aServiceBoundWithTheSameInformationExists() throws Exception {
        // Built with port 0; the port actually in use is read back from getPort for the client's
        // server list.
        DirectoryServer directory = new DirectoryServer(0, Map.of());
        new Thread(directory, "directory").start();
        try {
            System.setProperty("cmw.directory.client.serverList", "127.0.0.1:" + directory.getPort());
            DirectoryLocator.get().bind(ServerInfoUtil.getServerInfo(new Properties[] { new TESTSVC().getServerInfo() }));

            // A new instance, not the one that was bound, so the check relies only on the
            // information in the directory.
            assertTrue(new TESTSVC().checkExisting());
        } finally {
            directory.close();
        }
    }
}
