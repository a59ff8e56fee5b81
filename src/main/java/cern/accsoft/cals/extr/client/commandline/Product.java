package cern.accsoft.cals.extr.client.commandline;

/**
 * Holds properties of the command line client, particularly its installed version.
 * 
 */
class Product {

    /**
     * This is a fixed constant, so it must be updated by hand whenever the client is released.
     */
    private static final String VERSION = "6.1.6";

    /**
     * This method returns the current version of the extr-client install, i.e. the implementation version.
     * 
     * @return {@link String} representing the version.
     */
    public static String getClientVersion() {
	return VERSION;
    }

    /**
     * Prints only the version, so scripts can read it directly.
     */
    public static void main(String[] args) {
	System.out.println(getClientVersion());
    }

}
