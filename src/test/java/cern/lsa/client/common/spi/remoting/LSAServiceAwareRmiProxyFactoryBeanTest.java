/*
 * Checks that the RMI proxy bean derives its service interface from its bean name and builds its
 * URL from the server properties, with the lsa.server.name and lsa.server.rmiport system
 * properties taking precedence. Setup saves and clears all three properties and then selects the
 * lhc properties file; teardown puts back each saved value.
 */
package cern.lsa.client.common.spi.remoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.lsa.client.OpticService;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The proxy takes its interface from its bean name and its URL from the server properties, system properties first. */
class LSAServiceAwareRmiProxyFactoryBeanTest {

    /**
     * The properties the tests change; each is saved before a test and restored after it.
     */
    private static final String[] PROPERTIES = { "lsa.server.properties", "lsa.server.name", "lsa.server.rmiport" };

    /**
     * Maps each property to its value before the test, or null if it was unset.
     */
    private final Map<String, String> saved = new HashMap<>();

    @BeforeEach
    void useLhcServer() {
        for (String name : PROPERTIES) {
            saved.put(name, System.getProperty(name));
            // Cleared so that a value set outside the test cannot change the URL it expects.
            System.clearProperty(name);
        }
        // Each test starts from the lhc server properties file.
        System.setProperty("lsa.server.properties", "lsa-lhc-server.properties");
    }

    @AfterEach
    void restore() {
        saved.forEach((name, value) -> {
            // System.setProperty rejects null, so a property that was unset is cleared instead.
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        });
    }

    @Test
    void interfaceAndUrlFollowTheBeanNameAndServerProperties() {
        // The bean name opticServiceProxy yields OpticService as interface and
        // OpticService-rmiinvoker as the URL path.
        LSAServiceAwareRmiProxyFactoryBean bean = proxy("opticServiceProxy");
        assertEquals(OpticService.class, bean.getServiceInterface());
        // With no overriding system property, host localhost and port 1099 come from the lhc
        // properties file.
        assertEquals("rmi://localhost:1099/OpticService-rmiinvoker", bean.getServiceUrl());

        System.setProperty("lsa.server.name", "otherhost");
        System.setProperty("lsa.server.rmiport", "2099");
        // With both system properties set, host and port change while the path stays the same.
        assertEquals("rmi://otherhost:2099/OpticService-rmiinvoker", proxy("opticServiceProxy").getServiceUrl());
    }

    @Test
    void unknownServiceOrMissingPropertiesFail() {
        // A bean name that maps to no known service interface is refused.
        assertThrows(IllegalArgumentException.class, () -> proxy("noSuchServiceProxy"));
        System.clearProperty("lsa.server.properties");
        // Without a server properties file the URL cannot be built, and the bean fails with a
        // runtime exception.
        assertThrows(RuntimeException.class, () -> proxy("opticServiceProxy"));
    }

    /**
     * Calls setBeanName before afterPropertiesSet, the order a Spring container uses, because the
     * interface and URL are both worked out from the name.
     */
    private static LSAServiceAwareRmiProxyFactoryBean proxy(String beanName) {
        LSAServiceAwareRmiProxyFactoryBean bean = new LSAServiceAwareRmiProxyFactoryBean();
        bean.setBeanName(beanName);
        bean.afterPropertiesSet();
        return bean;
    }
}
