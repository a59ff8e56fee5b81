/*
 * Checks three sets of rules in isolation. Server host info must survive serialization to the
 * name-service string and back, and an entry without an address is refused on reading. Session
 * contexts are looked up by token content and numbered per factory. Subscription lookup requests
 * demand properties, devices and a matcher, and keep sorted copies of what the builder held.
 */
package cern.cmw.rda3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.impl.client.service.SessionContextFactoryImpl;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoImpl;
import cern.cmw.rda3.impl.common.info.RemoteHostInfoSerializerImpl;
import cern.cmw.rda3.server.subscription.lookup.AllSelectorMatcherImpl;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequest;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookupRequestBuilder;
import cern.cmw.rda3.transport.Address;
import cern.cmw.util.version.Version;

/** The rules the name service, the sessions and the subscription lookup rest on. */
class RemoteHostInfoAndLookupRulesTest {

    @Test
    void serverInfoSurvivesTheNameServiceStringAndNeedsItsAddress() throws Exception {
        RemoteHostInfoSerializerImpl serializer = new RemoteHostInfoSerializerImpl();
        RemoteHostInfoImpl info = new RemoteHostInfoImpl("SRV1", new Address("tcp", "host1", 4321), new Version("3.2.1"));
        info.setProcessId(77);
        info.setStartTime(1234L);
        info.setLanguage("Java");

        RemoteHostInfo back = serializer.deserialize(serializer.serialize(info));
        assertEquals("SRV1", back.getName());
        assertEquals("tcp://host1:4321", back.getAddress().getSocketAddress());
        assertEquals(4321, back.getAddress().getPort());
        assertEquals("3.2.1", back.getVersion().toString());
        assertEquals(77, back.getProcessId());
        assertEquals(1234L, back.getStartTime());
        assertEquals("Java", back.getLanguage());

        // Serializing without an address still succeeds; only deserializing rejects the result.
        info.setAddress(null);
        String withoutAddress = serializer.serialize(info);
        assertThrows(NameServiceException.class, () -> serializer.deserialize(withoutAddress));
    }

    @Test
    void sessionContextsAreSharedPerTokenAndNumberedPerFactory() {
        SessionContextFactoryImpl factory = new SessionContextFactoryImpl("c");
        // The id is the factory's prefix followed by a counter that starts at 1, so the first
        // context of factory "c" is "c1".
        assertEquals("c1", factory.createSessionContext(DataFactory.createData()).getId());
        // Two distinct arrays with equal contents give the same context, so the lookup goes by the
        // token's bytes and not by the array's identity.
        assertSame(factory.getSessionContext(new byte[] {1, 2}), factory.getSessionContext(new byte[] {1, 2}));
        // Different tokens get different contexts with different ids.
        assertNotEquals(factory.getSessionContext(new byte[] {1, 2}).getId(),
                factory.getSessionContext(new byte[] {3}).getId());
    }

    @Test
    void lookupRequestsNeedPropertiesAndDevicesAndKeepTheirOwnSortedCopies() throws Exception {
        SubscriptionLookupRequestBuilder builder = SubscriptionLookupRequestBuilder.newInstance();
        builder.setProperties(Set.of("b", "a"));
        // Properties alone are not enough: without devices the build is refused.
        assertThrows(InvalidArgumentException.class, () -> builder.buildRequest(new AllSelectorMatcherImpl()));
        builder.setDevices(Set.of("DEV"));
        // A null selector matcher is refused as well.
        assertThrows(InvalidArgumentException.class, () -> builder.buildRequest(null));

        SubscriptionLookupRequest request = builder.buildRequest(new AllSelectorMatcherImpl());
        // Changing the builder after the build leaves the request alone, and the request lists its
        // properties sorted: {"b", "a"} gives ["a", "b"].
        builder.setProperties(Set.of("c"));
        assertEquals(List.of("a", "b"), request.getProperties());

        // An empty device name is refused.
        builder.setDevices(Set.of(""));
        assertThrows(InvalidArgumentException.class, () -> builder.buildRequest(new AllSelectorMatcherImpl()));
    }
}
