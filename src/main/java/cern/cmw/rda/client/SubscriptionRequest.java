package cern.cmw.rda.client;

import cern.cmw.Data;
import cern.cmw.corba.cmw._ValueHolder;
import cern.cmw.corba.rda.IOPoint;
import cern.cmw.corba.rda.MonRequest;

/**
 * Represents a subscription (monitorOn) request; it stays registered with its server connection
 * until monitorOff, and is sent again when the connection comes back.
 */
public class SubscriptionRequest extends Request implements ISubscriptionRequest {

    /**
     * Whether the server currently holds the subscription.
     */
    enum State {
        CONNECTED, DISCONNECTED
    }

    private final MonRequest corbaRequest;
    private volatile State state = State.CONNECTED;
    private volatile _ValueHolder lastReport;

    SubscriptionRequest(DeviceHandle device, String property, String cycle, ReplyHandler replyHandler, ServerConnection server,
            boolean onChange, int id, Data ctx) {
        super(device, property, cycle, ctx, replyHandler, server);
        // CORBA allows no null strings, so a missing cycle selector goes out empty.
        this.corbaRequest = new MonRequest(id, new IOPoint(device.getDeviceName(), property, cycle == null ? "" : cycle), onChange);
    }

    /**
     * @return the request as the server's monitorOn takes it
     */
    MonRequest toCorba() {
        return corbaRequest;
    }

    int getId() {
        return corbaRequest.id;
    }

    boolean isOnChange() {
        return corbaRequest.onChange;
    }

    State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    /**
     * The last value the server sent in a reply packet; a packet that leaves the value out means it
     * is unchanged.
     */
    _ValueHolder getLastReport() {
        return lastReport;
    }

    void setLastReport(_ValueHolder lastReport) {
        this.lastReport = lastReport;
    }
}
