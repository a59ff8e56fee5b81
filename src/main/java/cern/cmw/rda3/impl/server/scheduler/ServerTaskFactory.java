/*
 * Turns a request into a scheduler task. The numeric priority is the client priority plus a
 * per-type priority, and a droppable flag is chosen by request type. The first method groups by
 * device name for subscribe and unsubscribe, and for every other type except connect and event
 * when syncDevices is set. The second method always uses the group given by the caller, whatever
 * the request type.
 */
package cern.cmw.rda3.impl.server.scheduler;

import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.scheduler.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creation of tasks for the scheduler.
 */
public class ServerTaskFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerTaskFactory.class);

    private final boolean syncDevices;

    /**
     * Constructor.
     *
     * @param syncDevices if <code>true</code> then group requests by the device name
     */
    public ServerTaskFactory(boolean syncDevices) {
        this.syncDevices = syncDevices;
    }

    /**
     * Create new task.
     *
     * @param clientPriority queuing priority (defined by client)
     * @param request        task request
     * @return new task
     */
    public Task createTask(RdaPriority clientPriority, Request request) {

        RdaPriority taskPriority = getTaskPriority(request);
        boolean dropable = isDropableRequest(request);
        // A subscribe from a client at RP_NORMAL gets the sum of the RP_NORMAL value counted
        // twice, while a get from the same client adds the RP_LOW value instead.
        int priority = clientPriority.getPriority() + taskPriority.getPriority();

        // Traced cases: with syncDevices false, an RT_GET becomes ungrouped while an RT_SUBSCRIBE
        // is grouped by device. RT_CONNECT and RT_EVENT are never grouped here. With syncDevices
        // true, RT_SESSION_CONFIRM is grouped too, because it is not counted as a service request.
        if (!isServiceRequest(request) && (syncDevices || isSubscriptionRequest(request))) {
            String deviceName = request.getHeader().getDeviceName();
            // An empty device name falls back to an ungrouped task, while a null name would throw
            // NullPointerException on this call.
            if (!deviceName.isEmpty()) {
                return new Task(
                        request,
                        priority,
                        deviceName,
                        dropable
                );
            }
        }

        return new Task(
                request,
                priority,
                dropable
        );
    }

    /**
     * Create new task.
     *
     * @param clientPriority queuing priority (defined by client)
     * @param group          task group
     * @param request        task request
     * @return new task
     */
    public Task createTask(RdaPriority clientPriority, String group, Request request) {

        RdaPriority taskPriority = getTaskPriority(request);
        boolean dropable = isDropableRequest(request);
        int priority = clientPriority.getPriority() + taskPriority.getPriority();

        return new Task(
                request,
                priority,
                group,
                dropable
        );
    }

    private static RdaPriority getTaskPriority(Request request) {
        // Types outside the listed cases are logged as errors and scheduled at the lowest
        // priority.
        switch (request.getHeader().getType()) {
            case RT_GET:
            case RT_SET:
                return RdaPriority.RP_LOW;
            case RT_SUBSCRIBE:
            case RT_UNSUBSCRIBE:
                return RdaPriority.RP_NORMAL;
            case RT_EVENT:
            case RT_SESSION_CONFIRM:
            case RT_CONNECT:
                return RdaPriority.RP_HIGH;
            default:
                LOGGER.error("Request [" + request.getHeader() + "] has unexpected type " + request.getHeader().getType());
                return RdaPriority.RP_LOW;
        }
    }

    private static boolean isDropableRequest(Request request) {
        // Unsubscribe, event, session confirm and connect are marked not droppable; unknown types
        // are logged and default to droppable.
        switch (request.getHeader().getType()) {
            case RT_GET:
            case RT_SET:
            case RT_SUBSCRIBE:
                return true;
            case RT_UNSUBSCRIBE:
            case RT_EVENT:
            case RT_SESSION_CONFIRM:
            case RT_CONNECT:
                return false;
            default:
                LOGGER.error("Request [" + request.getHeader() + "] has unexpected type " + request.getHeader().getType());
                return true;
        }
    }

    private static boolean isSubscriptionRequest(Request request) {
        RequestType type = request.getHeader().getType();
        return type == RequestType.RT_SUBSCRIBE ||
                type == RequestType.RT_UNSUBSCRIBE;
    }

    private static boolean isServiceRequest(Request request) {
        RequestType type = request.getHeader().getType();
        return type == RequestType.RT_CONNECT ||
                type == RequestType.RT_EVENT;
    }
}
