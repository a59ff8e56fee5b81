package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

import java.util.Queue;

/**
 * Entity, which can provide tasks to be executed by the scheduler.
 */
public interface TaskPoller extends TaskExecutor {
    /**
     * Poll unexecuted tasks.
     *
     * @param batchSize  number of tasks to return
     * @param filter     filter for selecting subset of tasks
     * @return queue of polled tasks
     */
    Queue<Task> poll(int batchSize, String filter);

    /**
     * @return RDA priority of {@link #poll(int,String)} method
     */
    RdaPriority getPriority();
}
