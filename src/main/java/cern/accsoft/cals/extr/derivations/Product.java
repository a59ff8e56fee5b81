/*
 * Exposes a fixed derivations version string, assigned once when the class loads.
 */
package cern.accsoft.cals.extr.derivations;

public class Product {

    private static String version;

    static {
        version = "1.4.5";
    }

    public static String getDerivationsVersion() {
        return version;
    }

}
