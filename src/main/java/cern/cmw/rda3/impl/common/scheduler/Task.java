package cern.cmw.rda3.impl.common.scheduler;

import cern.cmw.rda3.common.request.Request;

/**
 * Class representing task for scheduling.
 * Task wraps Request and contains additional information like priority, group.
 *
 */
public class Task {

    private final Request request;
    /**
     * Higher values run first. See TaskHandler.compareTo.
     */
    private final int priority;
    /**
     * Group name of this task. All tasks which belong to the same group are executed sequentially,
     * in other words, not more than one task from the same group is executed at any moment of time.
     */
    private final String group;
    /**
     * Only dropable tasks are checked against the drop thresholds of the scheduler.
     */
    private final boolean dropable;

    /**
     * @param request  wrapped request
     * @param priority this task priority
     * @param group    group that this task belongs to (can be null)
     * @param dropable whether this task can be dropped by TaskScheduler if maximum capacity reached
     */
    public Task(final Request request, final int priority, final String group,
                final boolean dropable) {
        this.request = request;
        this.priority = priority;
        this.group = group;
        this.dropable = dropable;
    }

    public Task(final Request request, final int priority, final String group) {
        this(request, priority, group, false);
    }

    public Task(final Request request, final int priority, final boolean dropable) {
        this(request, priority, null, dropable);
    }

    public Task(final Request request, final int priority) {
        this(request, priority, false);
    }

    /**
     * Priority 0, no group and not dropable.
     */
    public Task(final Request request) {
        this(request, 0);
    }

    public Request getRequest() {
        return this.request;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getGroup() {
        return this.group;
    }

    public boolean isDropable() {
        return this.dropable;
    }

    /**
     * The request header must be non-null whenever the request is set.
     */
    @Override
    public String toString() {
        return this.request == null ? "Task[group=" + this.group + "; request=null]" : "Task[group=" + this.group
                + "; request=" + this.request.getHeader().toString() + "]";
    }

}
