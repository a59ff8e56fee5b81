/*
 * Checks how AbstractConfig resolves declared parameters. Each parameter is built by param from a
 * name, a coder, a default and a required flag. config hands the user properties and parameter
 * list to an anonymous subclass, which resolves every value when it is constructed.
 */
package cern.accsoft.commons.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.commons.config.coders.CoderTxt;
import cern.accsoft.commons.config.coders.Type;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** A module's effective configuration: system property over user file over default, each parsed by its coder. */
class AbstractConfigTest {

    /**
     * The help message simply repeats the name; only the name, coder, default and required flag
     * matter to these checks.
     */
    private static SupportedParam param(String name, CoderTxt<?> coder, String defaultValue, boolean required) {
        return new SupportedParam() {
            public String getName() {
                return name;
            }

            public CoderTxt<?> getParser() {
                return coder;
            }

            public String getDefaultValue() {
                return defaultValue;
            }

            public String getEndUserHelpMessage() {
                return name;
            }

            public boolean isRequired() {
                return required;
            }
        };
    }

    private static Config config(Properties user, SupportedParam... params) {
        // Both sources are passed as lambdas, and the empty anonymous body makes a concrete
        // instance.
        return new AbstractConfig(() -> user, () -> Arrays.asList(params)) {
        };
    }

    @Test
    void valuesComeFromSystemPropertyThenUserThenDefault() {
        Properties user = new Properties();
        user.setProperty("cfg.test.threads", "8");
        user.setProperty("cfg.test.hosts", "a, b,,c");
        user.setProperty("cfg.test.dir", "/tmp/x");
        // The system property must win over the user value /tmp/x. The finally block clears it so
        // it cannot leak into other tests in the same JVM.
        System.setProperty("cfg.test.dir", "/var/y");
        try {
            Config config = config(user, param("cfg.test.threads", Type.INTEGER, "2", true),
                    param("cfg.test.hosts", Type.LIST_OF_STRINGS, null, false),
                    param("cfg.test.dir", Type.FILE, null, false),
                    param("cfg.test.verbose", Type.BOOL, "true", false),
                    param("cfg.test.limit", Type.LONG, "", false));

            assertEquals(8, config.getParam("cfg.test.threads"));
            // "a, b,,c" is split on commas. The empty entry is dropped and the leading space of "
            // b" is kept.
            assertEquals(Arrays.asList("a", " b", "c"), config.getParam("cfg.test.hosts"));
            assertEquals(new File("/var/y"), config.getParam("cfg.test.dir"));
            // verbose is absent from the user properties, so its default "true" is parsed.
            assertEquals(Boolean.TRUE, config.getParam("cfg.test.verbose"));
            // An empty default for a LONG resolves to null rather than failing to parse.
            assertNull(config.getParam("cfg.test.limit"));
        } finally {
            System.clearProperty("cfg.test.dir");
        }
    }

    @Test
    void requiredParameterWithoutValueOrDefaultFails() {
        // The only default is a single space and no value is given, so building the config of a
        // required parameter must fail.
        assertThrows(RuntimeException.class,
                () -> config(new Properties(), param("cfg.test.required", Type.STRING, " ", true)));
    }
}
