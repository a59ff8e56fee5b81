package cern.lsa.client.common.spi;

import cern.lsa.client.ServiceLocator;

/**
 * Derives the environment from system properties by substring match, reading jdbc properties in
 * two-tier mode and server properties otherwise.
 */
public final class EnvironmentResolver {

    private EnvironmentResolver() {

    }

    /**
     * @return whether the two-tier setup is in use.
     */
    public static boolean isTwoTier() {
        return ServiceLocator.isTwoTier();
    }

    /**
     * @return whether the configured properties represent the pro environment.
     */
    public static boolean isPro() {
        // Checks are plain substring matches, so a value containing several markers can answer
        // true to more than one of these methods.
        if (isTwoTier()) {
            final var jdbc = System.getProperty("lsa.jdbc.properties");
            return jdbc != null && jdbc.contains("pro-");
        } else {
            final var server = System.getProperty("lsa.server.properties");
            // Any server value without the dev, next or local markers counts as pro; "local"
            // already covers "localhost".
            return server != null && !server.contains("dev-server")
                    && !server.contains("next-server")
                    && !server.contains("localhost")
                    && !server.contains("local");
        }
    }

    /**
     * @return whether the configured properties represent the next environment.
     */
    public static boolean isNext() {
        if (isTwoTier()) {
            final var jdbc = System.getProperty("lsa.jdbc.properties");
            return jdbc != null && jdbc.contains("next-");
        } else {
            final var server = System.getProperty("lsa.server.properties");
            return server != null && server.contains("next-server");
        }
    }

    /**
     * @return whether the configured properties represent a test database.
     */
    public static boolean isTest() {
        if (isTwoTier()) {
            final var jdbc = System.getProperty("lsa.jdbc.properties");
            return jdbc != null && jdbc.contains("test-");
        } else {
            // Only two-tier setups can be identified as test.
            return false;
        }
    }

    /**
     * @return whether the configured properties represent the dev environment.
     */
    public static boolean isDev() {
        if (isTwoTier()) {
            final var jdbc = System.getProperty("lsa.jdbc.properties");
            // With no jdbc property set, two-tier mode counts as dev, unlike the other checks,
            // which return false when the property is missing.
            return jdbc == null || jdbc.contains("dev-");
        } else {
            final var server = System.getProperty("lsa.server.properties");
            return server != null && server.contains("dev-server");
        }
    }
}
