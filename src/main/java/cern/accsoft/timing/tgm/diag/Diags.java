/*
 * Gives the whole program one shared Diags object, which the private constructor keeps from being
 * duplicated.
 */
package cern.accsoft.timing.tgm.diag;

public class Diags {
	
    private Diags() {
	}
    
    /**
     * The JVM builds instance on the first getInstance call, once and thread-safely.
     */
    private static class SingletonHolder { 
        private static final Diags instance = new Diags();         
    }

    /**
	 * @return the singleton instance of Diags
	 */
    public static Diags getInstance() {
        return SingletonHolder.instance;
    }
}
