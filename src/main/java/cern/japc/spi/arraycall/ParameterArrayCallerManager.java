package cern.japc.spi.arraycall;

import cern.accsoft.commons.util.value.Pair;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton which keeps track of all array callers.
 * 
 */
public class ParameterArrayCallerManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterArrayCallerManager.class);
    
    /**
     * @return The singleton instance
     */
    public synchronized static ParameterArrayCallerManager get() {
        // Creation is lazy and the method is synchronized, so concurrent first calls still get one
        // instance.
        if (singleton == null) {
            singleton = new ParameterArrayCallerManager();
        }

        return singleton;
    }

    private static ParameterArrayCallerManager singleton = null;

    private final Map<Pair<String, String>, ParameterArrayCaller> arrayCallers = new HashMap<Pair<String, String>, ParameterArrayCaller>();

    private long nextArrayCallerId = 1;

    /**
     * Generates next ID of array caller.
     * 
     * @return ID of next array caller.
     */
    public synchronized String generateArrayCallerId() {

        // An id counts as taken if any caller type already uses it, so skipping taken ids keeps
        // generated ids distinct from ids callers chose themselves, for example "3" chosen by hand
        // makes the counter skip to "4".
        String id = new String("" + nextArrayCallerId);
        boolean idExists = existsArrayCalllerWithId(id);
        while (idExists) {
            nextArrayCallerId++;
            id = new String("" + nextArrayCallerId);
            idExists = existsArrayCalllerWithId(id);
        }

        nextArrayCallerId++;
        return id;
    }

    private boolean existsArrayCalllerWithId(String id) {
        for (Pair<String, String> keys : arrayCallers.keySet()) {
            if (keys.getFirst().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets or creates array caller of given type and id.
     * 
     * @param arrayCallerType
     *            Type of array caller.
     * @param id
     *            ID of array caller.
     * @param <T> Type of the array caller
     * @return Array caller of given type and id.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends ParameterArrayCaller> T getArrayCaller(Class<T> arrayCallerType, String id) {

        if (id == null) {
            throw new IllegalArgumentException("Array Caller ID can't be null!");
        }

        // The same id with a different caller class gives a separate caller, because both make up
        // the key.
        Pair<String, String> key = new Pair<String, String>(id, arrayCallerType.getName());

        T rpac = (T) arrayCallers.get(key);
        if (rpac == null) {
            try {
                Constructor<T> c = arrayCallerType.getConstructor(new Class<?>[] { String.class });
                rpac = c.newInstance(id);
                arrayCallers.put(key, rpac);
            } catch (Exception ex) {
                LOGGER.error("exception caught while trying to instantiate array caller", ex);
            }
        }
        return rpac;
    }

}
