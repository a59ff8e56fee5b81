package cern.cmw.rda3.impl.client.core;

import cern.cmw.data.Data;
import cern.cmw.data.DataType;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RdaPriority;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.common.util.ExceptionUtils;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.GroupTaskScheduler;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ClientTaskScheduler</code> is a specialized <code>GroupTaskScheduler</code> for the client side. It manages
 * separate channels for each device, access point and subscription. This means that tasks of different devices /
 * subscriptions canot clog or drop each other. The only way that slow processing on the client side will cause
 * performance degradation on the device side, is to flood the device with too many parallel asynchronous requests. Each
 * synchronous call will block the thread that calls it (as it must be) and will thus not send the next request before
 * the previous one is done.
 */
public class ClientTaskScheduler extends GroupTaskScheduler {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClientTaskScheduler.class);

	public ClientTaskScheduler(ClientProperties clientConfig) {
		// Passes the four scheduler limits from the client properties in the order the superclass
		// takes them: core threads, max threads, drop threshold, group drop threshold.
		super(clientConfig.schedulerCoreThreads.getValue(), clientConfig.schedulerMaxThreads.getValue(),
				clientConfig.schedulerDropThreshold.getValue(), clientConfig.schedulerGroupDropThreshold.getValue());
	}

	public void submitRequest(TaskExecutor executor, Request request) {
		LOGGER.trace("Submitting request [{}] to task scheduler.", request.getHeader());

		RequestType type = request.getHeader().getType();
		Task task;

		// The third Task argument picks the channel: requests that share it are queued together,
		// so a slow one only holds up its own channel. Types given no channel go to the common
		// one.
		switch (type) {
		case RT_CONNECT: // fall-through
		case RT_SUBSCRIBE_EXCEPTION: // fall-through
		case RT_EXCEPTION: // fall-through
		case RT_REPLY: // fall-through
		case RT_UNSUBSCRIBE: // fall-through
		case RT_SESSION_CONFIRM:
			task = new Task(request, RdaPriority.RP_NORMAL.getPriority());
			break;

		case RT_EVENT:
			// Events get high priority and a channel per access point, so a busy access point
			// cannot delay events of another.
			task = new Task(request, RdaPriority.RP_HIGH.getPriority(), request.getHeader().getAccessPointName());
			break;

		case RT_SUBSCRIBE:
			Data options = request.getHeader().getOptions();
			// A subscribe reply gets its own channel only when option "b" is present and is a
			// long; any other type or a missing entry falls back to the common channel.
			if (options.exists("b") && (options.getEntry("b").getType() == DataType.DT_LONG)) {
				long sourceID = options.getLong("b");
				task = new Task(request, RdaPriority.RP_NORMAL.getPriority(), String.valueOf(sourceID));
			} else {
				task = new Task(request, RdaPriority.RP_NORMAL.getPriority());
			}
			break;

		case RT_NOTIFICATION_DATA: // fall-through
		case RT_NOTIFICATION_EXC:
			// Notifications get low priority and a channel per request id. The trailing true is
			// passed here and for exceptions but not for replies or events.
			task = new Task(request, RdaPriority.RP_LOW.getPriority(),
					String.valueOf(request.getHeader().getId()), true);
			break;

		// Types not listed above are logged and discarded; no task is queued for them.
		default:
			LOGGER.error("Request [" + request.getHeader() + "] has unexpected type " + type);
			return;
		}

		// submit returns false when the task is dropped because the drop threshold has been
		// reached; the request is then lost and only logged.
		if (false == submit(task, executor)) {
			LOGGER.error("Request [" + request.getHeader() + "] was dropped because of slow consumer");
		}
	}

	/**
	 * Builds a new request of the given type for the same device and property, with only the
	 * exception in its body, and queues it on the common channel at normal priority.
	 */
	public void submitException(TaskExecutor executor, Request request, RequestType requestType, RdaException exception) {
		RdaException newException = ExceptionUtils.createRdaException(exception.getMessage(), exception.getType(),
				exception.getStack());
		String deviceName = request.getHeader().getDeviceName();
		String propertyName = request.getHeader().getPropertyName();

		RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(requestType, deviceName, propertyName);
		RequestImpl.BodyImpl body = new RequestImpl.BodyImpl();
		body.setException(newException);

		Task task = new Task(new RequestImpl(header, body), RdaPriority.RP_NORMAL.getPriority(), true);
		if (false == submit(task, executor)) {
			LOGGER.error("Exception for request [" + request.getHeader() + "] was dropped because of slow consumer");
		}
	}
}
