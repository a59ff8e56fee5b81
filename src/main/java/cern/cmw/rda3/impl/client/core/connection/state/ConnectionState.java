/*
 * Contract for one state of a client connection: whichever state object is current handles user
 * calls (send, subscribe), transport events, update ticks and request outcomes, and start is its
 * entry action.
 */
package cern.cmw.rda3.impl.client.core.connection.state;

import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.transport.ClientEventType;

public interface ConnectionState {

    ClientConnectionState getType();

    void start();

    void send(StoredRequest request);

    void subscribe(StoredSubscription subscription);

    void event(ClientEventType eventType, String text);

    void update(long currentTime);

    void requestExecuted(Request request, AcquiredData value);

    void requestFailed(Request request, RdaException exception);

}
