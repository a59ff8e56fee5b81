package cern.accsoft.cals.extr.domain.core;

public class Product {
    /**
     * Single source for getDomainVersion; change it here when the domain version changes.
     */
    private static final String VERSION = "6.1.0";

    /**
     * Get the domain version
     *
     * @return Version string
     */
    public static String getDomainVersion() {
        return VERSION;
    }
}
