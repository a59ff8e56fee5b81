package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.rda3.impl.client.request.RequestController;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.rda3.impl.client.subscription.SubscriptionController;

/**
 * The <code>ConnectionController</code> contains all the related controller to one remote connection
 */
public class ConnectionController {

	private final TransportController trCtrl;
	private final RequestController reqCtrl;
	private final SubscriptionController subCtrl;
	private final SessionController sessionCtrl;

	/**
	 * @param trCtrl is the related transport controller
	 * @param reqCtrl is the related request controller
	 * @param subCtrl is the related subscription controller
	 * @param sessionCtrl is the related session controller
	 */
	public ConnectionController(TransportController trCtrl, RequestController reqCtrl, SubscriptionController subCtrl, SessionController sessionCtrl) {
		this.trCtrl = trCtrl;
		this.reqCtrl = reqCtrl;
		this.subCtrl = subCtrl;
		this.sessionCtrl = sessionCtrl;
	}

	/**
	 * @return related subscription controller
	 */
	public SubscriptionController getSubscriptionController() {
		return this.subCtrl;
	}

	/**
	 * @return related request controller
	 */
	public RequestController getRequestController() {
		return this.reqCtrl;
	}

	/**
	 * @return related transport controller
	 */
	public TransportController getTransportController() {
		return this.trCtrl;
	}

	/**
	 * @return related session controller
	 */
	public SessionController getSessionController() {
		return sessionCtrl;
	}
}
