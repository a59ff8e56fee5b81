/*
 * Queues one client session's requests by group, hands them to the shared polling scheduler, runs
 * them against the configured server callbacks and sends results back over the owning connection.
 * handleRequest turns each request into a task, adds it to a bounded group queue and offers the
 * head of that group to the scheduler; further tasks are pulled through poll. execute first runs
 * one-time priority initialization, then dispatches on request type. taskCompleted and taskFailed
 * turn a finished task into a reply. stateMutex guards the queue, priority and initialized flag
 * shared by these paths.
 */
package cern.cmw.rda3.impl.server.connection.session;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.GroupTaskQueue;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.impl.server.request.RequestReplyHandler;
import cern.cmw.rda3.impl.server.request.ServerRequestFactory;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;
import cern.cmw.rda3.impl.server.scheduler.TaskPoller;
import cern.cmw.rda3.impl.server.service.DiagLogger;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionController;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.ServerRequest;
import cern.cmw.rda3.server.core.ServerVisitor;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session implementation
 */
public class SessionHandlerImpl implements SessionHandler, TaskPoller, TaskCompletionCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionHandlerImpl.class);

    private final ServerConnectionHandler connection;
    private final SessionContext sessionContext;
    private final ServerRequestFactory srFactory;
    private final SessionConfiguration config;
    /**
     * Starts as normal priority until the connection callback supplies the real one on the first
     * executed task; it also selects the queue's drop threshold.
     */
    private RdaPriority priority;
    /**
     * Set to true only by setPriority; if the priority callback throws, it stays false and the
     * callback is asked again on the next execute.
     */
    private boolean initialized;
    /**
     * Pending tasks kept per group, bounded by the drop threshold of the current priority; add may
     * return a task it had to drop.
     */
    private final GroupTaskQueue queue;
    /**
     * Guards queue, priority and initialized, which handleRequest, poll, close and initialization
     * all touch.
     */
    private final Object stateMutex;
    private final CounterSet statisticsCounter;

    /**
     * Construtor for session
     * @param con Parent connection
     * @param srFactory Server request factory
     * @param configuration Session configuration
     */
    public SessionHandlerImpl(ServerConnectionHandler con,
                           SessionContext sessionContext,
                           ServerRequestFactory srFactory,
                           SessionConfiguration configuration) {
        this.connection = con;
        this.sessionContext = sessionContext;
        this.srFactory = srFactory;
        this.config = configuration;
        this.priority = RdaPriority.RP_NORMAL;
        // The queue is sized for normal priority until initialization picks the session's actual
        // priority.
        this.queue = new GroupTaskQueue(config.getRequestDropThreshold(priority));
        this.stateMutex = new Object();
        this.initialized = false;
        // getId() works here only because sessionContext is assigned above. With delimiter "/",
        // connection id 7 and session id s1, the id is "Connection_Stats/7/s1".
        String counterId = "Connection_Stats"
        		+ config.getCounterManager().getDelimiter()
        		+ connection.getId()
        		+ config.getCounterManager().getDelimiter()
        		+ getId();
        this.statisticsCounter = config.getCounterManager().createOrGetCounter(counterId);
    }

    @Override
	public void handleRequest(Request request) {
        synchronized (stateMutex) {
            Task task = config.getTaskFactory().createTask(priority, request);
            // A dropped task is only logged by handleDroppedTask; no reply is sent for it.
            Task dropped = queue.add(task);
            if (null != dropped) {    // Task has been dropped
                handleDroppedTask(dropped);
            }
            String group = task.getGroup();
            // The current head of the group is offered, which may be an older task than the one
            // just added. It leaves the queue only if the scheduler accepts it; otherwise it waits
            // for poll.
            Task taskToExecute = queue.peek(group);
            if (config.getScheduler().submit(taskToExecute, this)) {
                queue.poll(group);
            }
        }
    }

    @Override
	public String getId() {
        return sessionContext.getId();
    }

    @Override
	public SessionContext getContext() {
        return sessionContext;
    }

    @Override
	public ServerConnectionHandler getConnection() {
        return connection;
    }

    @Override
	public void close() {
        // Unregistering first stops further polls. Queued tasks are discarded without replies, and
        // tasks already handed to the scheduler are not touched here.
        synchronized (stateMutex) {
            config.getScheduler().removeTaskPoller(this);
            queue.clear();
            config.getCounterManager().removeCounter(statisticsCounter);
        }
    }

	@Override
	public void execute(Task task) {
		// Priority is resolved lazily on the thread calling execute, not in handleRequest.
		executeInitialization();
		Request request = task.getRequest();
		switch (request.getHeader().getType()) {
		case RT_GET:
			executeGet(task);
			break;
		case RT_SET:
			executeSet(task);
			break;
		case RT_SUBSCRIBE:
			executeSubscribe(task);
			break;
		case RT_UNSUBSCRIBE:
			executeUnsubscribe(task);
			break;
		// Unknown request types are only logged; the client gets no reply.
		default:
			LOGGER.error("Unexpected task: " + task.getRequest().getHeader());
		}
	}

	@Override
	public Queue<Task> poll(int maxTasks, String group) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Polling on " + getId() + " for group: " + group);
		}
		Queue<Task> result = new LinkedList<>();
		synchronized (stateMutex) {
			for (int i = 0; i < maxTasks; i++) {
				Task task = queue.poll(group);
				if (task == null) {
					break;
				}
				result.add(task);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Polling on " + getId() + " for group: " + group
					+ " found tasks: " + result.size());
		}
		return result;
	}

    @Override
    public RdaPriority getPriority() {
        synchronized (stateMutex) {
            return priority;
        }
    }

    @Override
    public void taskCompleted(Task task, AcquiredData data) {
    	if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Task [" + task.getRequest().getHeader()
					+ "] completed. Client: " + getId());
		}
        // The reply reuses the original request id so the client can match it.
        RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_REPLY, task.getRequest().getHeader().getId());
        // Only get and set have a body; any other type yields null here.
        Request.Body body = makeReplyBody(task.getRequest().getHeader().getType(), data);
        Request reply = new RequestImpl(header, body);
        connection.sendReply(reply);
    }

    @Override
    public void taskFailed(Task task, ServerException exception) {
    	if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Task [" + task.getRequest().getHeader()
					+ "] failed. Client: " + getId() + " (exception="
					+ exception + ")", exception);
		}
        RequestImpl.HeaderImpl header;
        // Subscribe failures get their own reply type; every other type, unsubscribe included,
        // uses RT_EXCEPTION.
        if (task.getRequest().getHeader().getType() == RequestType.RT_SUBSCRIBE) {
            header = new RequestImpl.HeaderImpl(RequestType.RT_SUBSCRIBE_EXCEPTION, task.getRequest().getHeader().getId());
        } else {
            header = new RequestImpl.HeaderImpl(RequestType.RT_EXCEPTION, task.getRequest().getHeader().getId());
        }
        Request reply = new RequestImpl(header, new RequestImpl.BodyImpl(exception));
        connection.sendReply(reply);
    }


    //
    // private methods
    //

    private void executeGet(Task task) {
        // The steps are: log, build the handler, pick a callback, validate, call get, then count.
        // A ServerException from validation skips get and becomes a failure reply. Counters grow
        // only if get returns normally.
        try {
            DiagLogger.logInfo("RDA-GET", connection, task.getRequest());
            final RequestReplyHandler rrh = srFactory.createRequestReplyHandler(this, task, this);
            RequestReplyCallback callback;
            try {
                // Admin devices are served by per-property admin callbacks. An unknown property
                // raises InvalidArgumentException, which is answered as an invalid request.
                if (AccessPointUtils.isAdminDevice(rrh.getDeviceName())) {
                    callback = config.getAdminPropertyFactory().getAdminPropertyCallbackGetSet(rrh.getPropertyName());
                } else {
                    callback = config.getCallbacks().getRequestReplyCallback();
                }
            } catch (InvalidArgumentException ex) {
                taskFailed(task, new InvalidRequestException(ex.getMessage()));
                return;
            }
            config.getCallbacks().getValidationCallback().validate(rrh, ValidationCallback.ValidationType.VALIDATE_GET);
            callback.get(rrh);
            incrementCounters("get",task.getRequest());
        } catch (ServerException ex) {
            taskFailed(task, ex);
        } catch (Exception ex) {
            LOGGER.warn("executeGet: caught unexpected exception: " + ex.getMessage(), ex);
            // Any other exception is reported to the client with only its message.
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    private void executeSet(Task task) {
        // Follows the same steps as executeGet, but it writes an audit entry rather than an info
        // entry and validates as a set.
        try {
            DiagLogger.logAudit("RDA-SET", connection, task.getRequest());
            final RequestReplyHandler rrh = srFactory.createRequestReplyHandler(this, task, this);
            RequestReplyCallback callback;
            try {
                if (AccessPointUtils.isAdminDevice(rrh.getDeviceName())) {
                    callback = config.getAdminPropertyFactory().getAdminPropertyCallbackGetSet(rrh.getPropertyName());
                } else {
                    callback = config.getCallbacks().getRequestReplyCallback();
                }
            } catch (InvalidArgumentException ex) {
                taskFailed(task,  new InvalidRequestException(ex.getMessage()));
                return;
            }
            config.getCallbacks().getValidationCallback().validate(rrh, ValidationCallback.ValidationType.VALIDATE_SET);
            callback.set(rrh);
            incrementCounters("set",task.getRequest());
        } catch (ServerException ex) {
            taskFailed(task,  ex);
        } catch (Exception ex) {
            LOGGER.warn("executeSet: caught unexpected exception: " + ex.getMessage(), ex);
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    private void executeSubscribe(Task task) {
        // Unlike get and set, there is no admin routing, and unexpected exceptions are not logged
        // before the failure reply.
        try {
            final SubscriptionController ctrl = connection.getSubscriptionController();
            final SubscriptionRequestHandler req = srFactory.createSubscriptionHandler(this, task.getRequest(), ctrl.getCallback());
            config.getCallbacks().getValidationCallback().validate(req, ValidationCallback.ValidationType.VALIDATE_SUBSCRIBE);
            // The session's counter set is handed to the controller along with the request.
            ctrl.subscribe(req, statisticsCounter);
            incrementCounters("subscribe",task.getRequest());
        } catch (ServerException ex) {
            taskFailed(task, ex);
        } catch (Exception ex){
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    private void executeUnsubscribe(Task task) {
        // No validation callback is invoked for unsubscribe.
        try {
            final SubscriptionController ctrl = connection.getSubscriptionController();
            final ServerRequest req = srFactory.createUnsubscribeRequest(this, task.getRequest());
            ctrl.unsubscribe(req);
            incrementCounters("unsubscribe",task.getRequest());
        } catch (ServerException ex) {
            LOGGER.debug("unsubscribe callback failed", ex);
            taskFailed(task, ex);
        } catch (Exception ex) {
            LOGGER.debug("unsubscribe callback failed", ex);
            taskFailed(task, new ServerException(ex.getMessage()));
        }
    }

    /**
     * A get reply carries the acquired data and its context, so data must be non-null for get. A
     * set reply has an empty body.
     */
    private static Request.Body makeReplyBody(RequestType type , AcquiredData data) {
        switch (type) {
            case RT_GET:
                return new RequestImpl.BodyImpl(data.getData(), data.getContext());
            case RT_SET:
                return new RequestImpl.BodyImpl();
            default:
                return null;
        }
    }

    private void executeInitialization() {
    	synchronized (stateMutex) {
			// Retried on every execute until a priority has been set without an exception.
			if (!initialized) {
				try {
					RdaPriority newPriority = config.getCallbacks().getConnectionCallback()
							.provideSessionPriority(this);
					setPriority(newPriority);
				} catch (Exception ex) {
					LOGGER.error("Exception in client callback", ex);
				}
			}
		}
    }

    private void setPriority(RdaPriority priority) {
    	// The poller is taken off the scheduler while the priority changes and added back
    	// afterwards. The queue bound is then reset to the new priority's drop threshold.
    	config.getScheduler().removeTaskPoller(this);
    	this.priority = priority;
		config.getScheduler().addTaskPoller(this);
		int maxQueueSize = config.getRequestDropThreshold(priority);
		queue.setMaxSize(maxQueueSize);
		initialized = true;
    }

    private void handleDroppedTask(Task droppedTask) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Task is dropped: " + droppedTask.getRequest().getHeader());
		}
    }

    private void incrementCounters(String counterType, Request request){
        // Each call increments counterType in the session's set and in a per device and property
        // set shared across sessions. For example, a get on device D, property P with delimiter
        // "/" increments "get" in "DeviceProperty_Stats/D/P", created on first use. close removes
        // only the session's set.
        statisticsCounter.increment(counterType);
        CounterManager manager = config.getCounterManager();
        StringBuffer devPropCounterID = new StringBuffer("DeviceProperty_Stats");
        devPropCounterID.append(manager.getDelimiter());
        devPropCounterID.append(request.getHeader().getDeviceName());
        devPropCounterID.append(manager.getDelimiter());
        devPropCounterID.append(request.getHeader().getPropertyName());
        manager.createOrGetCounter(devPropCounterID.toString()).increment(counterType);
    }

	@Override
	public void accept(ServerVisitor visitor) {
		visitor.visit(this);
	}
}
