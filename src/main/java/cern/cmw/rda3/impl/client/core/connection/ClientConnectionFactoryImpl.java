/*
 * Builds one ClientConnectionImpl per server name and keeps every created connection in a queue.
 * Each connection is wired with a fresh transport, request and subscription controller plus the
 * shared session controller. A single scheduled thread calls update on each queued connection
 * every updateInterval milliseconds, starting one interval after construction. All connections
 * share the ClientTaskScheduler and transport client passed in. close tears these down in a fixed
 * order: updater thread, scheduler, connections, then client.
 */
package cern.cmw.rda3.impl.client.core.connection;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.cmw.rda3.client.service.ClientProperties;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.request.RequestControllerImpl;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionControllerImpl;
import cern.cmw.rda3.transport.Client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ClientConnectionFactoryImpl</code> is the main factory and holds the executor that updates all created
 * connections.
 */
public class ClientConnectionFactoryImpl implements ClientConnectionFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnectionFactoryImpl.class);

	private final Client client;

	private final ClientTaskScheduler scheduler;
	private final ConnectionConfiguration config;

	/**
	 * A concurrent queue lets createConnection append while the updater thread iterates.
	 * Connections are never removed from it, so each one keeps being updated until close.
	 */
	private final Queue<ClientConnectionImpl> peers;

	private final ScheduledExecutorService executor;

	/**
	 * Read once from ClientProperties at construction, so every connection created afterwards gets
	 * the same request and subscription timeouts.
	 */
	private final int callTimeout;
	private final int subscribeTimeout;
	private final int rejectedInterval;
	private final int cancelledTimeout;

	/**
	 * @param client is the related client
	 * @param scheduler is the used scheduler for task execution
	 * @param config is the client configuration
	 */
	public ClientConnectionFactoryImpl(Client client, ClientTaskScheduler scheduler,
			ConnectionConfiguration config) {
		this.client = client;
		this.scheduler = scheduler;
		this.config = config;

		ClientProperties clientConfig = config.getClientConfig();
		this.callTimeout = clientConfig.callTimeout.getValue();
		this.subscribeTimeout = clientConfig.subscriptionSubscribeTimeout.getValue();
		this.rejectedInterval = clientConfig.subscriptionRejectedInterval.getValue();
		this.cancelledTimeout = clientConfig.subscriptionCancelledTimeout.getValue();
		int updateInterval = clientConfig.updateInterval.getValue();

		this.peers = new ConcurrentLinkedQueue<>();
		// At a fixed rate, a pass over all connections that takes longer than updateInterval
		// delays the next pass instead of overlapping with it.
		this.executor = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("RDA3-ClientConnectionFactory-thread-"));
		// update all connections on the same thread
		this.executor.scheduleAtFixedRate(() -> {
			for (ClientConnectionImpl connection : peers) {
				connection.update();
			}
		}, updateInterval, updateInterval, TimeUnit.MILLISECONDS);
	}

	@Override
	public ClientConnectionImpl createConnection(String serverName) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating new ClientConnection for server: " + serverName);
		}

		// Each connection gets its own transport, request and subscription controllers. Only the
		// name service, serializer, session controller, transport client and scheduler are shared
		// between connections.
		TransportController trsMan = new TransportControllerImpl(serverName, client, scheduler, config.getNameService(),
				config.getSerializer());
		RequestController reqMan = new RequestControllerImpl(callTimeout);
		SubscriptionController subMan = new SubscriptionControllerImpl(serverName, subscribeTimeout,
				rejectedInterval, cancelledTimeout);
		// create a new client peer
		ConnectionController peerMan = new ConnectionController(trsMan, reqMan, subMan, config.getSessionController());
		// The connection's constructor registers it as its transport controller's task executor,
		// so incoming work for this server is run by this connection's execute method.
		ClientConnectionImpl con = new ClientConnectionImpl(serverName, peerMan, config, scheduler);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Created new ClientPeer for server: " + serverName);
		}

		// add peer to update-list
		this.peers.add(con);

		return con;
	}

	@Override
	public void close() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Closing ClientConnectionFactory...");
			LOGGER.debug("Closing connection update executor...");
		}

		// first shutdown executor, so we don't update any closed connections
		this.executor.shutdownNow();
		try {
			// Waits at most two seconds for a running update pass to end. On timeout or
			// interruption, shutdown simply goes on to the next step.
			if (!this.executor.awaitTermination(2, TimeUnit.SECONDS) && LOGGER.isInfoEnabled()) {
				LOGGER.info("Executor shutdown timed out!");
			}
		} catch (InterruptedException exc) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Executor shutdown interrupted!", exc);
			}
		}

		// shutdown scheduler before the connections are closed
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Closing scheduler...");
		}
		// The scheduler is shared by every connection, so it is closed once here and not per
		// connection.
		this.scheduler.close();

		// then close all client connections
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Closing all transports...");
		}
		// Closing a connection closes its transport, but the connection stays in the queue.
		for (ClientConnectionImpl connection : this.peers) {
			connection.close();
		}

		// and finally close client
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Closing client...");
		}
		// The transport client is used by every connection's transport controller, so it is closed
		// only after all of them.
		this.client.close();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("ClientConnectionFactory closed");
		}
	}
}
