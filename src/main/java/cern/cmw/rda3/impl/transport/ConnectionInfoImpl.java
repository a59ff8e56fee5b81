package cern.cmw.rda3.impl.transport;

import cern.cmw.rda3.transport.ConnectionInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The unique client info. Immutable.
 */
public final class ConnectionInfoImpl implements ConnectionInfo {

	/**
	 * Format is host/processId/clientId/channelId, for example host1/1234/5/-1. Only the channel
	 * id may be negative, and the host cannot contain whitespace.
	 */
	private static final String CLIENT_INFO_REGEX = "(\\S+)/([0-9]+)/([0-9]+)/(-?[0-9]+)";

	private static final Pattern CLIENT_INFO_PATTERN = Pattern.compile(CLIENT_INFO_REGEX);

	private final String hostName;
	private final int processId;
	private final int clientId;
	private final long channelId;
	private final String connectionInfo;
	private final byte[] bytes;

	/**
	 * Creates a new instance of connection info.
	 * 
	 * @param hostName
	 *            the host name
	 * @param processId
	 *            the id of the process
	 * @param clientId
	 *            the client id
	 * @param channelId
	 *            the id of communication channel
	 */
	public ConnectionInfoImpl(String hostName, int processId, int clientId, long channelId) {
		this.hostName = hostName;
		this.processId = processId;
		this.clientId = clientId;
		this.channelId = channelId;
		// The encoded string is built once. equals and hashCode use only it, so instances with the
		// same four fields are equal.
		this.connectionInfo = this.hostName + "/" + this.processId + "/" + this.clientId + "/" + this.channelId;
		// Uses the platform default charset, so the bytes for a non-ASCII host name can differ
		// between JVMs.
		this.bytes = this.connectionInfo.getBytes();
	}

	/**
	 * Creates a new instance from an encoded client info string.
	 * 
	 * @param encoded
	 *            encoded client info
	 * @return The client info object
	 * @throws IllegalArgumentException
	 *             if the string is malformed
	 */
	public static ConnectionInfoImpl createFromString(String encoded) {
		final Matcher matcher = CLIENT_INFO_PATTERN.matcher(encoded);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Encoded connection info '" + encoded + "' is malformed");
		}
		final String hostName = matcher.group(1);
		int processId;
		int clientId;
		long channelId;
		try {
			// The regex accepts any number of digits, so a value such as 99999999999 overflows
			// int. The NumberFormatException is rethrown as IllegalArgumentException.
			processId = Integer.parseInt(matcher.group(2));
			clientId = Integer.parseInt(matcher.group(3));
			channelId = Long.parseLong(matcher.group(4));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
		return new ConnectionInfoImpl(hostName, processId, clientId, channelId);
	}

	/**
	 * @return the host name
	 */
	@Override
	public String getHostName() {
		return this.hostName;
	}

	/**
	 * @return the id of the process
	 */
	@Override
	public int getProcessId() {
		return this.processId;
	}

	/**
	 * @return the client id
	 */
	@Override
	public int getClientId() {
		return this.clientId;
	}

	/**
	 * @return the id of communication channel
	 */
	@Override
	public long getChannelId() {
		return this.channelId;
	}

	/**
	 * @return The encoded client info as a byte array in the platform default charset.
	 */
	public byte[] getBytes() {
		// The same array is returned on every call, so changing it changes what later callers see.
		return this.bytes;
	}

	/**
	 * @return the channel info in the encoded form.
	 */
	@Override
	public String toString() {
		return this.connectionInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		ConnectionInfoImpl other = (ConnectionInfoImpl) o;
		return this.connectionInfo.equals(other.connectionInfo);
	}

	@Override
	public int hashCode() {
		return this.connectionInfo.hashCode();
	}

}
