/*
 * Checks how configuration properties get their values. A property class registers typed
 * properties with defaults, and each reads its key from a configuration built from streams, -D
 * arguments and explicit settings. A key the configuration lacks is read from the system
 * properties, and after that the default applies.
 */
package cern.cmw.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    /**
     * Registers three typed properties; getProperties returns them in this registration order.
     */
    static class Props extends ConfigurationProperties {
        final ConfigurationPropertyInt timeout;
        final ConfigurationPropertyBool cache;
        final ConfigurationPropertyString servers;

        Props(Configuration config) {
            timeout = registerInt(config, "test.timeout", 5000);
            cache = registerBool(config, "test.cache", true);
            // A null default leaves the value null when nothing else sets it.
            servers = registerString(config, "test.servers", null);
        }
    }

    @Test
    void valuesComeFromStreamsArgumentsAndSettingsInOrderElseTheDefault() throws Exception {
        ConfigurationBuilder builder = ConfigurationBuilder.newInstance()
                .addStream(new ByteArrayInputStream("test.timeout=100\ntest.cache=false\n".getBytes(StandardCharsets.UTF_8)))
                .addArguments(new String[] { "-Dtest.timeout=200", "ignored" });
        Configuration config = builder.build();
        Props props = new Props(config);

        assertEquals(200, props.timeout.getValue());
        assertFalse(props.cache.getValue());
        assertNull(props.servers.getValue());
        assertEquals("test.timeout,test.cache,test.servers",
                props.getProperties().stream().map(ConfigurationProperty::getKey).collect(Collectors.joining(",")));

        // a builder made from a configuration keeps its values and may override single ones
        Props derived = new Props(ConfigurationBuilder.newInstance(config).setProperty("test.timeout", "300").build());
        assertEquals("300", derived.timeout.getValueAsString());
        assertFalse(derived.cache.getValue());
        assertEquals(200, new Props(config).timeout.getValue());
    }

    @Test
    void anUnsetKeyFallsBackToTheSystemPropertyAndABadNumberIsRefused() {
        // The key is set only as a system property; it is cleared in finally so later tests do not
        // see it.
        System.setProperty("test.servers", "host:5021");
        try {
            Props props = new Props(ConfigurationBuilder.newInstance().build());
            assertEquals("host:5021", props.servers.getValue());
            assertTrue(props.cache.getValue());
        } finally {
            System.clearProperty("test.servers");
        }
        // A non-numeric value for an int property makes construction throw, with the key named in
        // the message.
        Configuration bad = ConfigurationBuilder.newInstance().setProperty("test.timeout", "ten").build();
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> new Props(bad));
        assertTrue(ex.getMessage().contains("test.timeout"));
    }
}
