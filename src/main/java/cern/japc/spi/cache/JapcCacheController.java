/*
 * Keeps a set of caches and clears them all at once, running each clear on a small thread pool and
 * gathering every failure into one exception. getInstance lazily builds the shared controller. Its
 * constructor registers the enumeration registry cache and publishes a JMX bean that lists the
 * registered caches and can trigger the same clear. Registration, unregistration, task submission
 * and the JMX listing all take the controller's monitor to guard the cache set, while waiting for
 * the clears happens outside it.
 */
package cern.japc.spi.cache;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.spi.value.EnumerationRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link JapcCacheController} groups all caches to perform them global action one the registered caches.
 *
 */
public class JapcCacheController implements JapcCache {
    private static final Logger LOG = LoggerFactory.getLogger(JapcCacheController.class);

    private static JapcCacheController singleton = null;

    public static synchronized JapcCacheController getInstance() {
        if (singleton == null) {
            singleton = new JapcCacheController();
        }
        return singleton;
    }

    /**
     * Guarded by the controller's monitor; a cache equal to one already present is kept only once.
     */
    private final Collection<JapcCache> caches = new HashSet<>();

    /**
     * There are three worker threads, so with more than three caches the extra clears queue behind
     * the running ones.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new DefaultThreadFactory("JapcCacheController-thread-", false));

    public JapcCacheController() {
        singleton = this;
        registerCache(new EnumerationCacheController());
        initJmx();
    }

    /**
     * Register one cache to the controller
     *
     * @param cache
     */
    public synchronized void registerCache(JapcCache cache) {
        this.caches.add(cache);
    }

    /**
     * Unregister one cache from the controller
     *
     * @param cache
     */
    public synchronized void unregisterCache(JapcCache cache) {
        this.caches.remove(cache);
    }

    @Override
    public void clearAll() throws JapcCacheException {

        // Tasks are submitted under the lock so the set cannot change mid-iteration.
        // processResults waits after the lock is released, so registration is not blocked while
        // caches clear.
        List<CacheFuture> futures;
        // start all caches
        synchronized (this) {
            futures = new ArrayList<>(caches.size());
            for (JapcCache cache : caches) {
                futures.add(new CacheFuture(cache, executor.submit(new Callable<Void>() {

                    // Do not use the caches field for iteration here, to avoid problems with concurrent modification
                    // exception
                    @Override
                    public Void call() throws JapcCacheException {
                        cache.clearAll();
                        return null;
                    }
                })));
            }
        }
        // process results
        processResults(futures);
    }

    /**
     * Process the results of the execution of all the caches. Any unchecked exceptions are handled, and an
     * <CODE>JapcCacheException</CODE> is thrown with a detailed message of all the exceptions which might have been
     * raised.
     *
     * @param futures
     * @throws JapcCacheException
     */
    private static void processResults(List<CacheFuture> futures) throws JapcCacheException {

        // sb stays null until the first problem, which is how a run with no failures is detected
        // and returns normally.
        StringBuilder sb = null;
        for (CacheFuture future : futures) {
            String problem = future.getProblem();
            if (problem != null) {
                if (sb == null) {
                    sb = new StringBuilder(problem);
                } else {
                    sb.append(", ");
                    sb.append(problem);
                }
            }
        }
        if (sb != null) {
            // With two failing caches the message is the first problem, then ", ", then the
            // second, in the order the futures were added, which follows the set's iteration
            // order.
            throw new JapcCacheException(sb.toString());
        }
    }

    private static class CacheFuture {

        private final JapcCache cache;

        private final Future<Void> future;

        private CacheFuture(JapcCache cache, Future<Void> future) {
            this.future = future;
            this.cache = cache;
        }

        /**
         * Wait for the execution of the cache's action to be finished, and return any problems that might have
         * occurred during it.
         *
         * @return
         */
        private String getProblem() {
            try {
                // Blocks until this cache's clear finishes; an exception thrown by the clear comes
                // back wrapped in ExecutionException.
                this.future.get();
                // success
                return null;
            } catch (ExecutionException e) {
                // The problem text names the cache class, then the class and message of the
                // exception the clear threw, joined by ": ".
                StringBuilder sb = new StringBuilder(this.cache.getClass().toString());
                sb.append(": ");
                sb.append(e.getCause().getClass().toString());
                sb.append(": ");
                sb.append(e.getCause().getMessage());
                return sb.toString();
            } catch (InterruptedException e) {
                // An interrupt of the waiting thread is reported as a problem of this cache, using
                // the InterruptedException's own class and message.
                StringBuilder sb = new StringBuilder(this.cache.getClass().toString());
                sb.append(": ");
                sb.append(e.getClass().toString());
                sb.append(": ");
                sb.append(e.getMessage());
                return sb.toString();
            }
        }
    }

    private static class EnumerationCacheController implements JapcCache {
        @Override
        public void clearAll() throws JapcCacheException {
            EnumerationRegistry.clearAll();
        }

        @Override
        public String toString() {
            // This text is the name shown for the cache by the JMX listing.
            return "Enumeration Registry";
        }
    }

    /**
     * JMX Management
     */

    public interface JmxMBean {
        String getRegisteredCaches();

        void clearAll() throws RuntimeException;
    }

    private void initJmx() {
        // The JMX bean is an inner instance, so its operations act on this controller and its
        // cache set.
        MBeanRegistry.get().registerMBean("cern.japc:type=core,name=cache", new Jmx(), LOG);
    }

    private class Jmx implements JmxMBean, MBean {

        @Override
        public String getDescription() {
            return "JAPC Cache Controller JMX Interface";
        }

        @Override
        public String getRegisteredCaches() {
            synchronized (JapcCacheController.this) {
                // The TreeSet sorts the names and collapses duplicates, so the result reads like
                // "[Enumeration Registry]", and two caches with equal toString text appear once.
                TreeSet<String> cacheNames = new TreeSet<>();
                for (JapcCache cache : JapcCacheController.this.caches) {
                    cacheNames.add(cache.toString());
                }
                return cacheNames.toString();
            }
        }

        @Override
        public void clearAll() throws RuntimeException {
            try {
                JapcCacheController.this.clearAll();
            } catch (Exception e) {
                // Only the message is carried over, not the cause: for example, the joined problem
                // text built by processResults.
                throw new RuntimeException(e.getMessage());
            }
        }
    }

}
