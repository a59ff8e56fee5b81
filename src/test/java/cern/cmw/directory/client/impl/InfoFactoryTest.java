/*
 * Parses directory server answer lines with an InfoFactory built from properties that turn the
 * client cache off. It checks one well-formed line and two lines where a server name lacks its
 * endpoint.
 */
package cern.cmw.directory.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.util.config.ConfigurationBuilder;

import org.junit.jupiter.api.Test;

/** A directory server's answer line becomes a device with its servers, their domains and endpoints. */
class InfoFactoryTest {

    private final InfoFactory factory = new InfoFactory(new DirectoryProperties(
            ConfigurationBuilder.newInstance().setProperty("cmw.directory.client.useCache", "false").build()));

    @Test
    void answerLineGivesTheDeviceServersInOrder() throws DirectoryException {
        DeviceInfo device = factory.createDeviceInfo("MAGNET.1 srvA rda3://host1:5000 srvB *NOT_BOUND*");
        assertEquals("MAGNET.1", device.getDeviceName());
        assertEquals(2, device.getServerInfoList().size());
        ServerInfo first = device.getServerInfo();
        assertEquals("srvA", first.getName());
        assertEquals(ServerInfo.Domain.RDA3, first.getDomain());
        assertEquals("host1:5000", first.getEndpoint());
        // *NOT_BOUND* in place of an endpoint yields a server that is not bound.
        assertFalse(device.getServerInfoList().get(1).isBound());
    }

    @Test
    void malformedAnswersAreRefused() {
        assertThrows(DirectoryException.class, () -> factory.createDeviceInfo("MAGNET.1 srvA"));
        // Both lines leave their last server without an endpoint, one with a single server and one
        // with two.
        assertThrows(DirectoryException.class, () -> factory.createDeviceInfo("MAGNET.1 srvA rda3://h:1 srvB"));
    }
}
