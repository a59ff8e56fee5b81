package cern.accsoft.commons.core.concurrent.executor.multi.queue;

/**
 * Interface for objects which should run in a specific executor.
 * 
 */
public interface NamedRunnable extends Runnable
{
    /**
     * Returns the name of this runnable. The name is used to choose the executor in which the runnable will be
     * executed.
     * 
     * @return The name of the executor.
     */
    String getName();
}
