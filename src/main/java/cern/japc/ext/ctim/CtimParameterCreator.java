/*
 * Builds CTIM parameters and the single socket receiver they share. The constructor resolves the
 * host, port and timing machine from defaults, the given Properties and then system properties. It
 * then starts a CtimSocketReceiver on its own thread before any parameter exists. createParameter
 * caches one parameter per name, so repeated requests for a name return the same instance, and all
 * of them use one shared descriptor.
 */
package cern.japc.ext.ctim;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.ext.ctim.decriptors.parameter.CtimParameterDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.transaction.TransactionalParameter;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CtimParameterCreator implements ParameterCreator {

	public static final String SYSPROP_CTIM_HOST_NAME = "japc.ctim.hostName";
	public static final String SYSPROP_CTIM_PORT_NUMBER = "japc.ctim.portNumber";
	public static final String SYSPROP_MTG_MACHINE = "japc.ctim.mtgMachine";

	private static final ParameterDescriptor pd = new CtimParameterDescriptor();
	/**
	 * Keyed by parameter name and declared with raw types, so values are cast back to
	 * CtimParameter on lookup.
	 */
	private final ConcurrentMap parameters = new ConcurrentHashMap();
	private final CtimSocketReceiver ctimSocketReceiver;
	private final CtimConfig ctimConfig;

	public CtimParameterCreator(Properties config) throws IOException {
		this.ctimConfig = getConfig(config);
		ctimSocketReceiver = new CtimSocketReceiver(ctimConfig.getMachineName(),
				ctimConfig.getHostName(), ctimConfig.getPortNumber());
		// The thread starts inside the constructor, and no reference to it is kept here.
		new Thread(ctimSocketReceiver, "CtimSocketReceiver").start();
	}

	/**
	 * Precedence from lowest to highest: built-in defaults, the Properties argument, then system
	 * properties. With port "5000" in Properties and none in system properties, the resolved port
	 * is 5000. A non-numeric port string throws NumberFormatException.
	 */
	static CtimConfig getConfig(Properties config) {
		String mtgMachineName = CtimSocket.DEFAULT_MTG_MACHINE;
		String ctimHost = CtimSocket.LOOPBACK_HOST;
		int ctimPort = CtimSocket.CTIM_DEFAULT_PORT;
		if (config != null) {
			mtgMachineName = config.getProperty(SYSPROP_MTG_MACHINE,
					mtgMachineName);
			ctimHost = config.getProperty(SYSPROP_CTIM_HOST_NAME, ctimHost);
			String portString = config.getProperty(SYSPROP_CTIM_PORT_NUMBER);
			ctimPort = portString == null ? ctimPort : Integer.parseInt(portString);
		}
		// override with sysprops, if available
		mtgMachineName = System.getProperty(SYSPROP_MTG_MACHINE,
				mtgMachineName);
		ctimHost = System.getProperty(SYSPROP_CTIM_HOST_NAME, ctimHost);
		String portString = System.getProperty(SYSPROP_CTIM_PORT_NUMBER);
		ctimPort = portString == null ? ctimPort : Integer.parseInt(portString);
		return new CtimConfig(mtgMachineName, ctimHost, ctimPort);
	}

	@Override
	public TransactionalParameter createParameter(ParameterUrl parameterUrl,
			ParameterDescriptor parameterDescriptor,
			ValueDescriptor valueDescriptor,
			ParameterFactory parameterFactory) throws ParameterException {
		String parameterName = parameterUrl.getParameterName();
		CtimParameter p = (CtimParameter) parameters.get(parameterName);
		if (p == null) {
			p = new CtimParameter(parameterUrl, ctimSocketReceiver);
			p.setParameterDescriptor(pd);
			// Only the first creation for a name records a value descriptor; later calls with a
			// different valueDescriptor return the cached parameter unchanged.
			p.setValueDescriptor(valueDescriptor);
			parameters.put(parameterName, p);
		}
		return p;
	}

	/**
	 * Immutable holder for the resolved connection settings.
	 */
	static class CtimConfig {

		private final String machineName;
		private final String hostName;
		private final int portNumber;

		CtimConfig(String machineName, String hostName, int port) {
			this.machineName = machineName;
			this.hostName = hostName;
			this.portNumber = port;
		}

		final String getHostName() {
			return hostName;
		}

		final String getMachineName() {
			return machineName;
		}

		final int getPortNumber() {
			return portNumber;
		}

		@Override
		public String toString() {
			return super.toString();
		}

		@Override
		public boolean equals(Object other) {
			if (other == null || !(other instanceof CtimConfig)) {
				return false;
			}
			CtimConfig otherConfig = (CtimConfig) other;

			return getHostName().equals(otherConfig.getHostName()) &&
					getMachineName().equals(otherConfig.getMachineName()) &&
					getPortNumber() == otherConfig.portNumber;
		}

		@Override
		public int hashCode() {
			return (this.machineName + this.hostName + this.portNumber).hashCode();
		}
	}
}
