package cern.accsoft.commons.mgt.jmx;

import cern.accsoft.commons.util.proc.ProcUtils;

import com.sun.jmx.remote.security.MBeanServerFileAccessController;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation of the JMX server allows remote access of one or more MBeans published in the
 * PlatformMBean server of this JVM instance. In case you may need to register MBeans in a different
 * MBeanServer, refer to the MXBean documentation.
 * <p>
 * Usage basically goes as follows:
 * 
 * <pre>
 * // Instantiate:
 * JmxServer jmxServer = new JmxServer();
 * 
 * // Register one or more MBeans:
 * MBeanServer server = JmxServer.getMBeanServer();
 * ObjectName mbeanName = new ObjectName(&quot;domain:name=value&quot;);
 * server.registerMBean(mbean, mbeanName);
 * 
 * // Bind the JMX server to expose the platform MBean server
 * Properties authorization = new Properties();
 * // Initialize properties!!!
 * jmxServer.bind(authorization);
 * // Now you can connect to this port using a client that connects to
 * // jmxServer.getJmxServerUrl()
 * 
 * // Get a reference to one of the registered MXBean:
 * MBeanServer server = JmxServer.getMBeanServer();
 * ObjectName mbeanName = new ObjectName(&quot;domain:name=value&quot;);
 * MyMxBean proxy = (MyMxBean) MBeanServerInvocationHandler.newProxyInstance(server, mbeanName,
 * 		MyMxBean.class, true);
 * </pre>
 * 
 * A shutdown hook unbinds the registry key when the JVM shuts down.
 */
public class JmxServer {

	/** implementation class name of RBA Authenticator. */
	private static final String RBA_AUTHENTICATOR_CLASS_NAME = "cern.accsoft.commons.mgt.jmx.RBAAuthenticator";

	/** logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(JmxServer.class);

	/** Default key under which the JMX server is registered. */
	public static final String DEFAULT_JMX_KEY = "jmxrmi";

	/** jmx URL. */
	protected static final String JMX_RMI_URL = "service:jmx:rmi:///jndi/rmi://%s:%s/%s";

	/** the rmi regiostry. */
	private final RmiRegistry rmiRegistry;

	/** the registry key. */
	private final String registryKey;

	/** Hostname used for generating the URL for opening a connection to the JMX instace. */
	private final String hostName = ProcUtils.get().getProcessInfo().getHostName();

	/** jmx URL. */
	private JMXServiceURL jmxServerUrl;

	/**
	 * Instantiates a new JMX server on any free port and with the default registry key.
	 */
	public JmxServer() {
		this(JmxPublisher.ANY_RMI_PORT);
	}

	/**
	 * Instantiates a new JMX server.
	 * 
	 * @param rmiPort
	 *            the RMI port
	 */
	public JmxServer(final int rmiPort) {
		this(rmiPort, false, DEFAULT_JMX_KEY);
	}

	/**
	 * Instantiates a new JMX server.
	 * 
	 * @param rmiPort
	 *            the RMI port. 0 can be specified for random port allocation
	 * @param reuseRmiRegistry
	 *            true if this JMXRMI server can run in a RMIRegistry that is already running.
	 * @param registryKey
	 *            the registry key, must not be null
	 */
	public JmxServer(final int rmiPort, final boolean reuseRmiRegistry, final String registryKey) {

		if (null == registryKey) {
			throw new IllegalArgumentException("JMXServer registry key cannot be null.");
		}

		this.rmiRegistry = new RmiRegistry(rmiPort, reuseRmiRegistry);
		this.registryKey = registryKey;
	}

	/**
	 * @return the JMX url to connect to the RMI server
	 */
	public JMXServiceURL getJmxServerUrl() {
		if (null == jmxServerUrl) {
			throw new IllegalStateException("JMX server hasn't been bound yet.");
		}
		return jmxServerUrl;
	}

	/**
	 * @return tells if the JMX server has been bound to a port
	 */
	public boolean isBound() {
		return (null != jmxServerUrl);
	}

	/**
	 * Gets a reference to the platform MBeanserver (mBeans published there are visible for any code running
	 * in the same JVM).
	 * 
	 * @return the MBean server
	 */
	public static MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	/**
	 * Binds the JMX server to an RMI port. After this the platform MBeanserver will expose all its MBeans.
	 * 
	 * @param accessProperties
	 *            the access properties
	 * @return true if binding succeeded
	 */
	public boolean bind(final Properties accessProperties) {

		// do we create or locate our RMI registry? At this point we know that we
		// have to
		// create a new one or reuse a potential registry already running
		if (!rmiRegistry.bind()) {
			return false;
		}

		try {
			this.jmxServerUrl = new JMXServiceURL(String.format(JMX_RMI_URL, hostName, rmiRegistry.getRmiPort(),
					registryKey));
		} catch (MalformedURLException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalid URL format", e);
			}
			return false;
		}

		/*
		 * Get the platform's MBean server
		 */
		logger.debug("Get the platform's MBean server");

		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		Map<String, Object> environment = prepareEnvironmentMap();

		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Registering RMI server under the url " + jmxServerUrl + " with properties "
						+ environment.toString());
			}
			JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(jmxServerUrl,
					environment, mBeanServer);
			connectorServer.setMBeanServerForwarder(new MBeanServerFileAccessController(accessProperties));

			/*
			 * Start the RMI connector server
			 */
			logger.debug("Start the RMI connector server");
			connectorServer.start();
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Cannot create JMX Connector Server.", e);
			}
			return false;
		}
		setupShutdownHook();
		return true;
	}

	/**
	 * Prepare environment map.
	 * 
	 * @return the prepared environment map.
	 */
	protected Map<String, Object> prepareEnvironmentMap() {

		logger.debug("Initialize the environment map");

		final Map<String, Object> env = new HashMap<String, Object>();

		env.put("com.sun.management.jmxremote", "true");
		env.put(RMIConnectorServer.RMI_CLIENT_SOCKET_FACTORY_ATTRIBUTE, new SslRMIClientSocketFactory());
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, new SslRMIServerSocketFactory());
		env.put("com.sun.management.jmxremote.registry.ssl", "true");

		// If the registry is already started that's because we want to reuse
		// it. We need then to tell to reuse it.
		env.put(RMIConnectorServer.JNDI_REBIND_ATTRIBUTE, String.valueOf(this.rmiRegistry.getReuseIfExists()));

		env.put(JMXConnectorServer.AUTHENTICATOR, findJmxAuthenticator());

		return env;
	}

	/**
	 * Find the most suitable authenticator for JMX access.
	 */
	private static JMXAuthenticator findJmxAuthenticator() {
		try {
			assertRbacOnClasspath();

			return instantiateRbaAuthenticator();
		} catch (ClassNotFoundException e) {
			// this isn't exceptional at all, but it effectively means that we should
			// move on and use the read-only Authenticator instead
		} catch (Throwable exception) {
			// these exceptions are of the kind that usually should lead to
			// creation of a misconfigured JMX instance and therefor a deviation
			// from the "default" behaviour
			logger.warn("Problem instantiating RBA Authenticator", exception);
		}

		// this is The Default that gets used if the RBA Authenticator can't be found (or for some other reason refuses to work).
		return instantiateReadOnlyAuthenticator();
	}

	private static void assertRbacOnClasspath() throws ClassNotFoundException {
		Class.forName("cern.accsoft.security.rba.login.RBALoginContext");
	}

	/**
	 * @return the RBA authenticator, instantiated by reflection.
	 */
	@SuppressWarnings("unchecked")
	private static JMXAuthenticator instantiateRbaAuthenticator() throws ClassNotFoundException,
			NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {

		Class<JMXAuthenticator> cl = (Class<JMXAuthenticator>) Class.forName(RBA_AUTHENTICATOR_CLASS_NAME);
		Constructor<JMXAuthenticator> constr = cl.getConstructor(String.class);
		JMXAuthenticator rbaAuthenticator = constr.newInstance(ProcUtils.getApplicationName());

		logger.info("using {} (remote JMX access with RBA authentication will be provided)",
				RBA_AUTHENTICATOR_CLASS_NAME);
		return rbaAuthenticator;
	}

	/**
	 * If no Role Based Access, provide default read-only access.
	 * 
	 * @return read-only authenticator and warn the user.
	 */
	private static JMXAuthenticator instantiateReadOnlyAuthenticator() {
		logger.info("using {} (read-only access via remote JMX will be provided)",
				ReadOnlyAuthenticator.class.getName());
		return new ReadOnlyAuthenticator();
	}

	/**
	 * Sets up a shutdown hook in order to unbind from the RMI registry when shutting down the JVM.
	 */
	private void setupShutdownHook() {

		Thread hook = new Thread() {

			@Override
			public void run() {

				try {
					Naming.unbind(registryKey);
				} catch (Exception e) {
					// Nothing much we can do , we're anyway shutting down
				}
			}
		};

		hook.setDaemon(true);
		hook.setName("JmxServer-shutdown-hook");
		Runtime.getRuntime().addShutdownHook(hook);
	}

}
