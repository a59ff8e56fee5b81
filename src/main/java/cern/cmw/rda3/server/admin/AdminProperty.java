package cern.cmw.rda3.server.admin;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.SetRequest;
import cern.cmw.rda3.server.subscription.SubscriptionRequest;
import cern.cmw.rda3.server.subscription.SubscriptionSource;

/**
 * <p>
 * Abstract AdminProperty class.
 * </p>
 * 
 */
public abstract class AdminProperty implements AdminCallback {

    /**
     * Base class for admin properties. By default, get, set and subscribe are refused; subclasses
     * override get(String) or set(Data) to allow them.
     */
    private final String propertyName;

    /**
     * <p>
     * Constructor for AdminProperty.
     * </p>
     * 
     * @param propertyName
     *            a {@link java.lang.String} object.
     */
    public AdminProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * <p>
     * get.
     * </p>
     * 
     * @param filter
     *            a {@link java.lang.String} object.
     * @return a {@link cern.cmw.data.Data} object.
     * @throws cern.cmw.rda3.common.exception.ServerException
     *             if any.
     */
    protected Data get(String filter) throws ServerException {
        // This is the default for non-readable properties, and the rejection reaches the client
        // through requestFailed.
        throw new InvalidRequestException("Admin property '" + this.propertyName + "' is not readable.");
    }

    /**
     * <p>
     * set.
     * </p>
     * 
     * @param value
     *            a {@link cern.cmw.data.Data} object.
     * @throws cern.cmw.rda3.common.exception.ServerException
     *             if any.
     */
    protected void set(Data value) throws ServerException {
        throw new InvalidRequestException("Admin property '" + this.propertyName + "' is not writable.");
    }

    /** {@inheritDoc} */
    @Override
    public void get(GetRequest request) {
        // A missing context or a null selector both become an empty filter, so get(String) never
        // receives null.
        String filter = "";
        if (request.getContext() != null) {
            filter = request.getContext().getSelector();
            if (filter == null) {
                filter = "";
            }
        }
        try {
            // Only ServerException is turned into a failed reply. Other runtime exceptions
            // propagate to the caller.
            Data data = get(filter);
            request.requestCompleted(new AcquiredData(data));
        } catch (ServerException e) {
            request.requestFailed(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void set(SetRequest request) {
        try {
            set(request.getData());
            // Completed only if set(Data) returned without throwing.
            request.requestCompleted();
        } catch (ServerException e) {
            request.requestFailed(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void subscribe(SubscriptionRequest request) {
        // Admin properties never accept subscriptions, so the unsubscribe and source callbacks
        // below have nothing to undo.
        request.reject(new InvalidRequestException("Admin property '" + this.propertyName + "' cannot be subscribed."));
    }

    /** {@inheritDoc} */
    @Override
    public void unsubscribe(Request request) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void subscriptionSourceAdded(SubscriptionSource subscription) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void subscriptionSourceRemoved(SubscriptionSource subscription) {
        // Do nothing
    }

    /** {@inheritDoc} */
    @Override
    public String getPropertyName() {
        return this.propertyName;
    }

}
