// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Checks, on the submitting thread, that a task may be scheduled; throws to refuse it. */
public interface ExecutionValidator {

    void validateSchedule(Runnable command, long delay, TimeUnit unit);

    <V> void validateSchedule(Callable<V> callable, long delay, TimeUnit unit);

    void validateScheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);

    void validateScheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit);
}
