package cern.japc.spi.arraycall;

/**
 * Abstract parameter array caller that facilitates implementation of
 * other array callers.
 */
public abstract class AbstractParameterArrayCaller implements ParameterArrayCaller {
    
    /**
     * Array caller id.
     */
    protected final String id;
    
    /**
     * Constructor.
     * @param id array caller identifier
     */
    protected AbstractParameterArrayCaller(String id) {
        // The id is one half of the key under which the manager caches this caller, together with
        // the class name.
        this.id = id;
    }
        
}
