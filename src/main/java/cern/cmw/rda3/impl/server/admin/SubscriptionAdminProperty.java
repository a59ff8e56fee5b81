/*
 * Builds the "Subscription" admin view: each get visits the server's connections and, for each
 * matching one, lists its subscriptions keyed by subscription id, with device, property, creation
 * time, request context and notification count. Sessions are skipped.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;
import cern.cmw.rda3.server.admin.AdminProperty;
import cern.cmw.rda3.server.connection.ServerConnection;
import cern.cmw.rda3.server.connection.Session;
import cern.cmw.rda3.server.core.Server;
import cern.cmw.rda3.server.core.ServerVisitor;

public class SubscriptionAdminProperty extends AdminProperty {

	private final Server server;

	public SubscriptionAdminProperty(final Server server) {
		super("Subscription");
		this.server = server;
	}

	@Override
	public Data get(final String filter) throws ServerException {
		ConnectionVisitor visitor = new ConnectionVisitor(filter);
		return visitor.visit(this.server);
	}

	private static class ConnectionVisitor implements ServerVisitor {

		private final String filter;
		private Data data;

		public ConnectionVisitor(final String filter) {
			this.filter = filter;
		}

		public Data visit(final Server server) {
			this.data = DataFactory.createData();
			server.accept(this);
			return this.data;
		}

		@Override
		public void visit(final ServerConnection connection) {
			// The filter must not be null; an empty filter includes every connection, otherwise
			// only the one with that id.
			if (!this.filter.isEmpty() && !this.filter.equals(connection.getId())) {
				return;
			}
			// Filled per subscription by the lambda below; the connection must be a
			// ServerConnectionHandler, because the cast is what reaches its subscription
			// controller.
			final Data connectionData = DataFactory.createData();
			((ServerConnectionHandler) connection).getSubscriptionController().accept(sub -> {
				Data contextData = DataFactory.createData();
				RequestContext contextPtr = sub.getContext();
				// The filters are cloned before being appended, so the view holds its own copy.
				contextData.append("filters", contextPtr.getFilters().clone());
				contextData.append("selector", contextPtr.getSelector());
				Data state = DataFactory.createData();
				state.append("notificationCount", sub.getCounterSet().getValue("notify"));
				final Data subscriptionData = DataFactory.createData();

				subscriptionData.append("deviceName", sub.getDeviceName());
				subscriptionData.append("propertyName", sub.getPropertyName());
				subscriptionData.append("creationTime", sub.getCreationTime());
				subscriptionData.append("context", contextData);
				subscriptionData.append("state", state);

				// Subscription ids are turned into strings to serve as field names.
				connectionData.append(String.valueOf(sub.getId()), subscriptionData);
			});

			// A connection with no subscriptions still appears, with empty Data.
			this.data.append(connection.getId(), connectionData);
		}

		@Override
		public void visit(final Session session) {
		}
	}

}
