package cern.japc.spi.cache;

/**
 * Exception thrown when a problem occurs during operations on the caches.
 *
 */
public class JapcCacheException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @see Exception#Exception(String msg)
     */
    public JapcCacheException(String msg) {
        super(msg);
    }

    /**
     * @see Exception#Exception(Throwable t)
     */
    public JapcCacheException(Throwable e) {
        super(e);
    }

    /**
     * @see Exception#Exception(String msg, Throwable t)
     */
    public JapcCacheException(String msg, Throwable e) {
        // When the given throwable has a cause, that inner cause is stored instead of the wrapper;
        // null stays null.
        super(msg, e == null ? null : e.getCause() == null ? e : e.getCause());
    }

}
