package cern.accsoft.security.rba;

/**
 * RoleUtils matches roles by getName only; lifetime and criticality are ignored there.
 */
public interface Role {

    /**
     * Provides the role name
     * 
     * @return the role name
     */
    String getName();

    /**
     * 
     * @return the role lifetime
     */
    int getLifetime();

    /**
     * 
     * @return returns true if the role lifetime is set to use
     */
    boolean isLifetimeDefined();

    /**
     * 
     * @return returns true if this is a critical role
     */
    boolean isCritical();

}
