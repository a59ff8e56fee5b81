package cern.accsoft.commons.core.jstack;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * An instance of this class dumps the current thread status to standard out if and when the JVM it runs in is stopped.
 * On construction, the instance {@link Runtime#addShutdownHook(Thread) registers} itself with the JVM and will then be
 * triggered in the shutdown process by the JVM in a dedicated thread created for the purpose. Invoking the dumper more
 * than once on a JVM will have no effect as multiple registration as shutdown hook is not supported.
 * </p>
 * @see ThreadDumper
 */
public class ShutdownThreadDumper implements Runnable {

    /**
     * Flag to ensure that only one thread dumper is active at the same time, and thread dumps on shutdown do not happen twice.
     */
	private static boolean alreadyRegistered;

    private static final Logger LOG = LoggerFactory.getLogger(ShutdownThreadDumper.class);

    /**
     * Attempt to create a new thread dumper and register it as shutdown hook. If another dump hook had
     * already been registered before, this is recognized and nothing happens.
     */
    public ShutdownThreadDumper() {
        // The class monitor guards the static flag, so with concurrent constructors only one of
        // them registers a hook.
        synchronized (ShutdownThreadDumper.class) {
            if (!alreadyRegistered) {
                alreadyRegistered = true;
                LOG.info("Adding ThreadDumper as shutdown hook");
                // The hook thread runs this instance. JVM shutdown runs hooks concurrently with
                // each other and in no fixed order.
                Runtime.getRuntime().addShutdownHook(new Thread(this, "ThreadDumper"));
            } else {
                // The exception is created but not thrown. It only puts the stack of the duplicate
                // caller into the log.
                LOG.warn("A ThreadDumper was already registered as shutdown hook - ignoring further attempts to register one", new IllegalStateException());
            }
        }
    }

    /**
     * This is called by the JVM itself and issues a new ThreadDumper.
     */
    @Override
    public void run() {
        // Output goes to standard out rather than the logger, which may already be shut down by
        // other hooks at this point.
        System.out.println("====================== " + new Date(System.currentTimeMillis()) + " ================================");

        // The dumps, the deadlock search and the busy-thread report run in this order within a
        // single call.
        ThreadDumper td = new ThreadDumper(null, false);
        td.dumpThreads();
        td.findDeadlocks();
        td.showBusyThreads();
    }
}
