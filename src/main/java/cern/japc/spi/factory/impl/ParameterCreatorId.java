/*
 * Identifies a parameter creator by protocol and service name and serves as the key in the
 * configuration cache. The protocol may be null, meaning undefined; the service name may not.
 */
package cern.japc.spi.factory.impl;

import java.io.Serializable;

/**
 * This is a value object to group parameter creator properties.
 */
public class ParameterCreatorId implements Serializable {

	private static final long serialVersionUID = -8807537873697302373L;

	private final String protocol;
	private final String serviceName;

	public ParameterCreatorId(String protocol, String serviceName) {
		// Rejected here so that equals, hashCode and toString can use serviceName without null
		// checks.
		if (serviceName == null) {
			throw new IllegalArgumentException("serviceName can't be null!");
		}
		this.protocol = protocol;
		this.serviceName = serviceName;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// A null protocol hashes as 17, so with serviceName "a" (hash 97) the result is 17 * 31 +
		// 97 = 624.
		int protocolHashCode = protocol == null ? 17 : protocol.hashCode();
		return protocolHashCode * 31 + serviceName.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		if (!(o instanceof ParameterCreatorId)) {
			return false;
		}
		ParameterCreatorId pcid = (ParameterCreatorId) o;

		// Two null protocols count as equal, so an id without a protocol matches only another id
		// without a protocol.
		if (protocol != null) {
			if (!protocol.equals(pcid.getProtocol())) {
				return false;
			}
		} else {
			if (pcid.getProtocol() != null) {
				return false;
			}
		}

		if (!serviceName.equals(pcid.getServiceName())) {
			return false;
		}

		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[" + (protocol == null ? "<not defined>" : protocol) + "://" + serviceName + "]";
	}

	/**
	 * Returns true if protocol is defined, otherwise false.
	 * 
	 * @return true if protocol is defined, otherwise false.
	 */
	public boolean isProtocolDefined() {
		return protocol != null;
	}
}
