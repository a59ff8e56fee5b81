/*
 * Delegates each submitted task to a cached thread pool, which reuses idle threads and creates new
 * ones on demand.
 */
package cern.accsoft.security.rba.spi.exec;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ExecutionServiceImpl implements ExecutionService {

    private final ExecutorService executorService;

    public ExecutionServiceImpl() {
        executorService = Executors.newCachedThreadPool();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // Exceptions thrown by the task surface from the returned Future's get.
        return executorService.submit(task);
    }
}
