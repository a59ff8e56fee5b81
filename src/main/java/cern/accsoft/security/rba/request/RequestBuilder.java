/*
 * Wraps one request instance that the setters change in place, while buildRequest returns copies
 * of it, so one builder can hand out several independent requests.
 */
package cern.accsoft.security.rba.request;

import java.util.Map;

public abstract class RequestBuilder<Request extends AbstractRequest> {

	protected final Request request;

	public RequestBuilder(Request request) {
		this.request = request;
	}

	public Request buildRequest() {
		// clone copies the parameter map, so setters called afterwards do not change requests that
		// were already built.
		return (Request) this.request.clone();
	}

	public void addParameters(Map<RequestParameterType, Object> parameters) {
		this.request.addParameters(parameters);
	}

	public RequestBuilder<Request> setVerbose(boolean verbose) {
		this.request.setVerbose(verbose);
		return this;
	}

	public RequestBuilder<Request> setVersion(String version) {
		this.request.setVersion(version);
		return this;
	}

	/**
	 * Only subclasses can set the servlet suffix.
	 */
	protected void setServletSuffix(String servletSuffix) {
		this.request.setServletSuffix(servletSuffix);
	};
}
