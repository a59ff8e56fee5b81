/*
 * Keeps tasks that share a group name sequential on the inherited priority executor: only one task
 * per group is handed to the executor at a time, and the rest wait in that group's own priority
 * queue. When a grouped task finishes, the base class's completion hook calls
 * pushPendingTaskGroup, which submits the next waiting task or removes the idle group. The group
 * map is only read or changed under taskGroupsMutex.
 */
package cern.cmw.rda3.impl.common.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends TaskSchedulerImpl in a way, that scheduled tasks in group (TaskGroup) are processed sequentially,
 * one by one with no overlapping (tasks for the same group can't be processed concurrent).
 *
 */
public class GroupTaskScheduler extends TaskSchedulerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupTaskScheduler.class);
    private static final int DROP_THRESHOLD_UNLIMITED = 0;

    private final int groupDropThreshold;
    /**
     * An entry means one of the group's tasks has been handed to the executor, and its queue holds
     * the tasks still waiting behind it; guarded by taskGroupsMutex.
     */
    private final Map<String, TaskGroup> taskGroups = new HashMap<>();
    private final Object taskGroupsMutex = new Object();

    /**
     * @param coreThreads       number of not dispatched threads
     * @param maxThreads        maximum number of  allowed threads
     * @param dropThreshold     limit for the number of tasks in the queue. Task is rejected for execution if total number of tasks in the queue reached this limit.
     * @param groupDropThreshold limit for the number of tasks in the queue for a single group
     */
    public GroupTaskScheduler(int coreThreads, int maxThreads, int dropThreshold, int groupDropThreshold) {
        super(coreThreads, maxThreads, dropThreshold);
        this.groupDropThreshold = groupDropThreshold;
    }

    /**
     * Grouped tasks skip the base class's global queue-size check and are limited only by
     * groupDropThreshold, which is off when zero or less.
     */
    @Override
    protected boolean submit(final TaskHandler handler) {
        String group = handler.getTask().getGroup();

        if (null == group) {
            return super.submit(handler);
        }

        synchronized (this.taskGroupsMutex) {
            TaskGroup taskGroup = this.taskGroups.get(group);
            if (taskGroup != null) {
                // Only dropable tasks are refused: with a threshold of 2 and two tasks already
                // waiting, a third dropable task returns false while a non-dropable one is still
                // queued.
                if (this.groupDropThreshold > DROP_THRESHOLD_UNLIMITED && handler.getTask().isDropable()
                        && taskGroup.getQueue().size() >= groupDropThreshold) {
                    if (LOGGER.isWarnEnabled()) {
                        LOGGER.warn("Rejected task [" + handler.getTask().getRequest().getHeader() + "] for group '"
                                + group + "', queue size: " + taskGroup.getQueue().size());
                    }
                    return false;
                }
                taskGroup.getQueue().add(handler);
            } else {
                this.taskGroups.put(group, new TaskGroup());
                try {
                    this.priorityExecutor.submit(handler);
                } catch (RejectedExecutionException ex) {
                    if (!this.priorityExecutor.isShutdown()) {
                        if (LOGGER.isWarnEnabled()) {
                            LOGGER.warn("Rejected task [" + handler.getTask().getRequest().getHeader()
                                    + "], executor exception: " + ex.getMessage(), ex);
                        }
                        // The entry is removed so the group is not left marked busy with nothing
                        // in the executor; when the executor is shut down the entry stays and true
                        // is returned.
                        this.taskGroups.remove(group);
                        throw ex;
                    } else if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Rejected task [" + handler.getTask().getRequest().getHeader()
                                + "], exeuctor is shutdown");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Invoked by the base class's executor decorator after each task, even one that threw; for
     * grouped tasks it returns how many tasks still wait in that group.
     */
    @Override
    protected int onCompletedTask(final Task task) {
        String group = task.getGroup();
        if (null == group) {
            return super.onCompletedTask(task);
        } else {
            return pushPendingTaskGroup(group);
        }
    }

    /**
     * If the group is idle, poll removes the head of the caller's queue and submits it at once,
     * and the rest wait; if the group is busy, all are queued. An empty queue does nothing.
     */
    protected void addTasks(String group, Queue<TaskHandler> tasks){
        if(!tasks.isEmpty()) {
            synchronized (this.taskGroupsMutex) {
                TaskGroup taskGroup = this.taskGroups.get(group);
                if (taskGroup == null) {
                    taskGroup = new TaskGroup();
                    this.taskGroups.put(group, taskGroup);
                    this.priorityExecutor.submit(tasks.poll());
                }
                taskGroup.getQueue().addAll(tasks);
            }
        }
    }

    private int pushPendingTaskGroup(final String group) {
        synchronized (this.taskGroupsMutex) {
            // Returns 0 when no entry exists; once the queue is empty the entry is dropped, so the
            // group's next task goes straight to the executor.
            TaskGroup taskGroup = this.taskGroups.get(group);
            if (taskGroup == null) {
                return 0;
            } else if (taskGroup.getQueue().isEmpty()) {
                this.taskGroups.remove(group);
            } else {
                // Polling takes the highest-priority waiting task, and the earliest submitted
                // among equals, per TaskHandler.compareTo.
                this.priorityExecutor.submit((Runnable) taskGroup.getQueue().poll());
            }
            return taskGroup.getQueue().size();
        }
    }

    private static class TaskGroup {

        private Queue<TaskHandler> queue;

        Queue<TaskHandler> getQueue() {
            if (this.queue == null) {
                this.queue = new PriorityQueue<>();
            }
            return this.queue;
        }

    }

}
