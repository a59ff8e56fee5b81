package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.TokenExpired;

import java.util.List;
import java.util.Set;

/**
 * The main RDA entry point. Allows for RBAC authentication, access to device
 * handles and management of sequences.
 */

public interface IRDAService {
	/**
	 * Sets the token used for RBAC authorization. Sets the token to null clears
	 * current token.
	 * 
	 * @param token
	 *            RBAC token
	 */
	public void setRBACToken(byte[] token) throws BadToken, TokenExpired;

	/**
	 * Obtain a device handle - one is enough to serve all requested properties
	 */
	public IDeviceHandle getDeviceHandle(String name) throws BadParameter, InternalException;

	/**
	 * Obtain a device handle with a default selector - one is enough to serve
	 * all requested properties
	 */
	public IDeviceHandle getDeviceHandle(String name, String defaultSelector) throws BadParameter, InternalException;

	/**
	 * Returns all outgoing connection names. A list of server names is returned
	 * to which the RDA client has an open connection.
	 */
	public Set<String> getOutgoingConnectionNames();

	/**
	 * Working set subscribe operation.
	 */
	public void listSubscribe(Data filter, SubscriptionEntry... list);

	/**
	 * Working set subscribe operation.
	 */
	public void listSubscribe(SubscriptionEntry... list);

	/**
	 * Working set unsubscribe operation.
	 */
	public void listUnsubscribe(SubscriptionEntry... list);

	/**
	 * Working set get operation.
	 */
	public void listGet(Data filter, GetEntry... list);

	/**
	 * Working set get operation.
	 */
	public void listGet(GetEntry... list);

	/**
	 * Working set set operation.
	 */
	public void listSet(Data filter, SetEntry... list);

	/**
	 * Working set set operation.
	 */
	public void listSet(SetEntry... list);

	/**
	 * Result of one entry in the deprecated list subscribe. All fields start null, so a caller
	 * must check request before using it and read errorCause when it is absent.
	 */
	@Deprecated
	public static class SubscriptionResult {
		public ISubscriptionRequest request = null;
		public String errorCause = null;
		public String serverName = null;
	}

	/**
	 * Per-device result of the deprecated list get. The fields are public and unset until the
	 * service fills them.
	 */
	@Deprecated
	public static class GetElement {
		public Data value;
		public String errorCause;

		@Override
		public String toString() {
			return "GetElement [value=" + value + ", errorCause=" + errorCause + "]";
		}
	}

	/**
	 * The deprecated list forms take plain device names and one shared property. Prefer the
	 * varargs entry overloads above.
	 */
	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> deviceNames, String property, ReplyHandler replyHandler) throws BadParameter,
			InternalException;

	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> deviceNames, String property, Data selector, ReplyHandler replyHandler)
			throws BadParameter, InternalException;

	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> deviceNames, String property, Data selector, boolean forceUpdate,
			ReplyHandler replyHandler) throws BadParameter, InternalException;

	/**
	 * Unsubscribes from multiple properties at once.
	 * 
	 * @param subRequests
	 *            to unsubscribe
	 */
	@Deprecated
	public void listUnsubscribe(List<ISubscriptionRequest> subRequests) throws BadParameter;

	@Deprecated
	public List<GetElement> listGet(List<String> deviceNames, String property) throws BadParameter;

	@Deprecated
	public List<GetElement> listGet(List<String> deviceNames, String property, Data filterData) throws BadParameter;

	/**
	 * Device names and values are passed as two separate lists for the same property. The returned
	 * list holds one string per device.
	 */
	@Deprecated
	public List<String> listSet(List<String> deviceNames, List<Data> values, String property) throws BadParameter;

	@Deprecated
	public List<String> listSet(List<String> deviceNames, List<Data> values, String property, Data filterData) throws BadParameter;
}
