package cern.accsoft.commons.concurrent;

import java.util.concurrent.TimeUnit;

/**
 * A thread-safe pool of resources
 * 
 * @param <T> the resource type
 */
public interface BlockingResourcePool<T> {

    /**
     * Block (up to the timeout value) getting the next available resource from the pool
     * 
     * @param timeout the time to block
     * @param timeUnit the {@link TimeUnit} for the timeout
     * @return the newly retrieved resource or <code>NULL</code> if one cannot be retrieved within the timeout time
     */
    T getResource(long timeout, TimeUnit timeUnit);

    /**
     * Release the resource back into the pool, making it available for future requesters
     * 
     * @param resource the resource to release
     * @return true if the resource was released, false if it was not released (if it was null)
     */
    boolean releaseResource(T resource);

}
