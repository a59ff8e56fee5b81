package cern.accsoft.cals.extr.client.service;

/**
 * Holds the request info per thread in a {@link ThreadLocal};
 * a thread without info gets an "unknown" default.
 */
public final class RequestInfoHolder {

    /**
     * Each thread starts with its own default info, so a value set on one thread is never seen by
     * another. Set it on the thread that makes the calls.
     */
    private final ThreadLocal<RequestInfo> requestInfo = new ThreadLocal<RequestInfo>() {
	@Override
	protected RequestInfo initialValue() {
	    return new RequestInfo("unknown_name", "unknown_client");
	}
    };

    public void setRequestInfo(RequestInfo info) {
	requestInfo.set(info);
    }

    public RequestInfo getRequestInfo() {
	return requestInfo.get();
    }
}
