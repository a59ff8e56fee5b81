/*
 * Checks how the environment flags follow the server properties file name held in the
 * lsa.server.properties system property, and puts that property back after each test.
 */
package cern.lsa.client.common.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** In 3-tier mode the environment follows the server properties file's name. */
class EnvironmentResolverTest {

    /**
     * Read when the test instance is created, before the test changes it; JUnit creates a new
     * instance for each test method by default.
     */
    private final String saved = System.getProperty("lsa.server.properties");

    @AfterEach
    void restore() {
        // A property that was unset must be cleared, because System.setProperty rejects a null
        // value.
        if (saved == null) {
            System.clearProperty("lsa.server.properties");
        } else {
            System.setProperty("lsa.server.properties", saved);
        }
    }

    @Test
    void serverPropertiesNameGivesTheEnvironment() {
        assertFalse(EnvironmentResolver.isTwoTier());
        // The lhc file name sets the first flag, isPro.
        assertEquals(List.of(true, false, false), environment("lsa-lhc-server.properties"));
        assertEquals(List.of(false, true, false), environment("lsa-dev-server.properties"));
        assertEquals(List.of(false, false, true), environment("lsa-next-server.properties"));
        // lsa-local-server.properties matches none of the three environments.
        assertEquals(List.of(false, false, false), environment("lsa-local-server.properties"));
        assertFalse(EnvironmentResolver.isTest());
    }

    /**
     * Sets the file name first, then returns the pro, dev and next flags in that order.
     */
    private static List<Boolean> environment(String serverProperties) {
        System.setProperty("lsa.server.properties", serverProperties);
        return List.of(EnvironmentResolver.isPro(), EnvironmentResolver.isDev(), EnvironmentResolver.isNext());
    }
}
