/*
 * Builds Spring remote invocations that carry the calling thread's application and user names,
 * read from the injected RequestInfoHolder, plus a client identifier when one can be created.
 * setRequest must run before the first invocation is created.
 */
package cern.accsoft.cals.extr.client.internal;

import cern.accsoft.cals.extr.client.service.RequestInfoHolder;

import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationFactory;

public class LoggingRemoteInvocationFactory implements RemoteInvocationFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoggingRemoteInvocationFactory.class);

	private RequestInfoHolder request;

	public RemoteInvocation createRemoteInvocation(MethodInvocation methodInvocation) {
		RemoteInvocation ri = new RemoteInvocation(methodInvocation);
		// The holder returns info for the current thread, so each invocation carries the identity
		// of the thread that makes the call.
		ri.addAttribute("logging.client.app.name", this.request.getRequestInfo().getAppName());
		ri.addAttribute("logging.client.user.name", this.request.getRequestInfo().getClientName());

		try {
			String uniqueId = ClientUniqueIdCreator.createId();
			ri.addAttribute("official.client.id", uniqueId);
		} catch (Exception e) {
			LOGGER.warn("Unable to create unique identifier. Exception: ", e);
		}

		return ri;
	}

	/**
	 * @param request the request to set
	 */
	public void setRequest(RequestInfoHolder request) {
		this.request = request;
	}
}
