package cern.lsa.domain.commons.logging;

import java.util.UUID;

/**
 * Stores and generates invocation id.
 *
 */
public class InvocationIdHolder {

    /** Hold the logger's ID */
    private static ThreadLocal<String> idHolder = new ThreadLocal<String>();

    /**
     * Hidden Constructor
     */
    private InvocationIdHolder() {
    }

    /**
     * Create and store the unique id.
     *
     * @return unique id string.
     */
    private static String generateId() {
        // Per-thread id; a pooled thread keeps its id until setId replaces it.
        String id =  "INVOCATIONID" + UUID.randomUUID();
        idHolder.set(id);
        return id;
    }

    /**
     * @return the unique id for current logger.
     */
    public static String getId() {
        String id = idHolder.get();
        if (id == null) {
            id = generateId();
            // Redundant with generateId, which already stores the id.
            idHolder.set(id);
        }
        return id;
    }

    /**
     * Set specific invocation id.
     *
     * @param id the invocation id.
     */
    public static void setId(String id) {
        // Passing null makes the next getId create a fresh id.
        idHolder.set(id);
    }
}
