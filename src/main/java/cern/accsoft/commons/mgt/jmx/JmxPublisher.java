package cern.accsoft.commons.mgt.jmx;

import cern.accsoft.commons.mgt.MgtException;
import cern.accsoft.commons.util.Assert;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a {@link JmxServer} in a background daemon thread, using access rules read from a file or a
 * classpath resource.
 */
public class JmxPublisher {

	/** 10s to wait for the Future. */
	private static final int DELAY = 10;

	/** logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(Starter.class);

	/** Default access rules file. */
	public static final String DEFAULT_ACCESS_RULES = "classpath://cern/accsoft/commons/mgt/jmx/default.access";

	/** Default NICE RMI port. */
	public static final int DEFAULT_RMI_PORT = 1099;

	/** Any RMI port value. */
	public static final int ANY_RMI_PORT = 0;

	/** Future for JMX server. */
	private final Future<JmxServer> jmxServer;

	/**
	 * Default constructor. It uses the defaut access file {@link JmxPublisher#DEFAULT_ACCESS_RULES} and
	 * {@link JmxPublisher#ANY_RMI_PORT}.
	 */
	public JmxPublisher() {
		// Uses any free port, not DEFAULT_RMI_PORT.
		this(ANY_RMI_PORT, DEFAULT_ACCESS_RULES);
	}

	/**
	 * Constructor specifying a certain access file.
	 * 
	 * @param accessFileName
	 *            name of access file.
	 */
	public JmxPublisher(final String accessFileName) {
		this(ANY_RMI_PORT, accessFileName);
	}

	/**
	 * Main constructor that gives all configuration parameters for this server.
	 * 
	 * @param requestedRmiPort
	 *            port for RMI connections
	 * @param accessFileName
	 *            name of file defining access rights.
	 */
	public JmxPublisher(final int requestedRmiPort, final String accessFileName) {
		this.jmxServer = start(requestedRmiPort, accessFileName);
	}

	/**
	 * @return reference to the jmx server instancence
	 */
	public JmxServer getJmxServer() {
		try {
			// Blocks for at most DELAY seconds. A null result means Starter caught and logged a
			// startup failure, because call() returns null instead of throwing.
			JmxServer cachedJmxServer = jmxServer.get(DELAY, TimeUnit.SECONDS);

			if (null == cachedJmxServer) {
				throw new MgtException("Couldn't start the server, please see debug logs for more details");
			}
			return cachedJmxServer;
		} catch (InterruptedException e) {
			String message = "Interrupted when waiting for JmsServer Future to return";
			logger.debug(message);
			// Restores the interrupt flag so that callers further up still see the interruption.
			Thread.currentThread().interrupt(); // Reset interrupted flag.
			throw new MgtException(message);
		} catch (ExecutionException e) {
			String message = "Exception while attempting to create JmxServer";
			logger.debug(message, e);
			throw new MgtException(message, e);
		} catch (TimeoutException e) {
			String message = "Timeout while waiting for Future to return";
			logger.error(message);
			throw new MgtException(message, e);
		}
	}

	private static Future<JmxServer> start(final int port, final String accessFileName) {
		Assert.notNull(accessFileName, "Access file or resource name");
		// Trims before the length check, so a name made only of spaces is rejected.
		final String normalisedAccessFileName = accessFileName.trim();
		Assert.hasLength(normalisedAccessFileName, "Access file or resource name is " + " empty");
		// Access rules are read on the calling thread before the background thread starts. A read
		// failure is only logged, so startup goes on with empty properties.
		final Properties authorizationProperties = getAuthorizationProperties(normalisedAccessFileName);

		final ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {

			@Override
			public Thread newThread(final Runnable runnable) {
				Thread thread = new Thread(runnable);
				// Daemon, so this worker does not keep the JVM from exiting.
				thread.setDaemon(true);
				thread.setName("jmxrmi-publisher");
				return thread;
			}
		});
		// Start the JMX server in the background thread
		return executor.submit(new Starter(port, authorizationProperties));
	}

	/**
	 * @param accessFileName
	 * @return properties from the access file
	 */
	protected static Properties getAuthorizationProperties(final String accessFileName) {

		final Pattern pattern = Pattern.compile("^classpath://(.+)$");
		final Matcher matcher = pattern.matcher(accessFileName);

		Properties properties = new Properties();
		try {
			InputStream stream;
			if (matcher.matches()) {
				stream = JmxPublisher.class.getClassLoader().getResourceAsStream(matcher.group(1));
			} else {
				stream = new FileInputStream(accessFileName);
			}
			properties.load(stream);
			stream.close();
		} catch (IOException e) {
			logger.error("Error reading access property file or resource from " + accessFileName, e);
		} catch (Exception e) {
			logger.error("Cannot find file " + accessFileName, e);
		}
		return properties;
	}

	/**
	 * This class starts up the JMX RMI server in a separate thread
	 */
	private static class Starter implements Callable<JmxServer> {

		private final int requestedPort;
		private final Properties accessProperties;

		/**
		 * main constructor.
		 * 
		 * @param port
		 *            the port
		 * @param accessProperties
		 *            the access properties
		 */
		public Starter(final int port, final Properties accessProperties) {

			Assert.notNull(accessProperties, "Access properties cannot be null");
			this.requestedPort = port;
			this.accessProperties = accessProperties;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public JmxServer call() {
			// Any failure becomes null so the Future completes normally. getJmxServer turns that
			// null into an MgtException.
			try {
				JmxServer server = new JmxServer(requestedPort);
				server.bind(accessProperties);
				return server;
			} catch (Exception ex) {
				logger.error("Cannot start up JMXRMI server", ex);
				return null;
			}
		}
	}

}
