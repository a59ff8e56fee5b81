package cern.accsoft.commons.concurrent;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a {@link Semaphore} such that its permit count can be adjusted.<br/>
 * {@link #acquire()} and {@link #release()} can be called between calls to {@link #setPermits(int)} as required.<br/>
 */
public class DynamicSemaphore {

    private final ResizeableSemaphore semaphore;
    /**
     * Target permit count, read and written only inside the synchronized setPermits.
     */
    private int permits;
    
    public DynamicSemaphore(int permits) {
        semaphore = new ResizeableSemaphore(permits);
        this.permits = permits;
    }
    
    /**
     * @param permits2set must be positive
     */
    public synchronized void setPermits(int permits2set) {
        if (permits2set < 1) {
            throw new IllegalArgumentException("Semaphore must have at least 1 permit so cannot be set to "+permits2set);
        }
        // Only the difference from the current count is applied, so permits already held by
        // callers stay valid. Going from 3 to 5 releases 2, and going from 5 to 2 reduces by 3.
        int delta = permits2set - permits;
        if (delta == 0) {
            return;
        }
        permits = permits2set;
        if (delta > 0) {
            semaphore.release(delta);
        } else {
            delta *= -1;
            // reducePermits can push available permits below zero, and acquirers then block until
            // enough releases bring it back above zero.
            semaphore.reducePermits(delta);
        }
    }
    
    /**
     * Exists only to expose the protected Semaphore.reducePermits to the enclosing class.
     */
    private static class ResizeableSemaphore extends Semaphore {
        private static final long serialVersionUID = 2055819457886099340L;
        private ResizeableSemaphore(int permits) {
            super(permits);
        }
        @Override
        protected void reducePermits(int reduction) {
            super.reducePermits(reduction);
        }
    }
    
    /**
     * To external parties this object is like a normal  {@link Semaphore} so it has an {@link #acquire()} method
     * 
     * @throws InterruptedException
     */
    public void acquire() throws InterruptedException {
        semaphore.acquire();
    }
    
    /**
     * To external parties this object is like a normal  {@link Semaphore} so it has an 
     * {@link #tryAcquire(long, TimeUnit)} method
     * 
     * @param timeout
     * @param timeUnit
     * @return true if it acquires the semaphore
     * @throws InterruptedException
     */
    public boolean tryAcquire(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return semaphore.tryAcquire(timeout, timeUnit);
    }
    
    /**
     * To external parties this object is like a normal  {@link Semaphore} so it has an {@link #release()} method
     */
    public void release() {
        semaphore.release();
    }
    
}
