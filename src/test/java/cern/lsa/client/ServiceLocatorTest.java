package cern.lsa.client;

import static org.junit.jupiter.api.Assertions.assertSame;

import cern.lsa.client.common.test.MockServiceLocator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A service is found under its interface's simple name, decapitalized, whether asked by class or by name. */
class ServiceLocatorTest {

    @AfterEach
    void removeMock() {
        // The mock is cleared after each test so it cannot leak into other tests.
        MockServiceLocator.setMockBean(CacheService.class, null);
    }

    @Test
    void serviceIsFoundByClassFullNameOrSimpleName() {
        CacheService cacheService = () -> { };
        MockServiceLocator.setMockBean(CacheService.class, cacheService);
        assertSame(cacheService, ServiceLocator.getService(CacheService.class));
        assertSame(cacheService, ServiceLocator.getService("cern.lsa.client.CacheService"));
        // The simple name alone is also accepted.
        assertSame(cacheService, ServiceLocator.getService("CacheService"));
    }
}
