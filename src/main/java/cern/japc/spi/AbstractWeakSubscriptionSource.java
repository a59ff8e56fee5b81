package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This is an abstract implementation of a {@link SubscriptionSource} which
 * delegates values and exceptions received to a
 * {@link ParameterValueListener}. The {@link ParameterValueListener} is
 * referenced using a {@link WeakReference} so it can be freed by the GC. If
 * this subscription source detects that the referenced
 * {@link ParameterValueListener} has been freed, it stops the monitoring.
 * </p>
 * <p>
 * If monitoring has not been stopped this subscription source will remain alive
 * because it has a strong reference onto the methods of the framework
 * {@link SubscriptionSource}. If your framework uses a strong or hard reference
 * to invoke your updates then you should stop your subscription source, because
 * you are creating a memory leak.
 * </p>
 * <p>
 * The principal use case for this implementation is when a group subscription
 * has to subscribe to more than one parameter in a way that each subscription
 * source is not referenced thus garbage collectable as long as the weak
 * reference of the receiving {@link ParameterValueListener} is freed by the GC,
 * but when properly stopped the subscription source will free the client
 * resources.
 * </p>
 * Implementations of this class should not call
 * {@link #notifyExceptionOccured(String, String, ParameterException)} and
 * {@link #notifyValueReceived(String, AcquiredParameterValue)} before the
 * {@link #startSubscriptionImpl()} returns.
 */
public abstract class AbstractWeakSubscriptionSource implements SubscriptionSource, ParameterValueListener {

    private static Logger LOGGER = LoggerFactory.getLogger(AbstractWeakSubscriptionSource.class);

    private static final String NOT_INITIALIZED_MSG = "This source hasn't been initialized";

    private static final String ALREADY_INITIALIZED_MSG = "This source has already been initialized";

    private static final String UNKNOWN_PARAMETER = "UNKNOWN.DEVICE/UnknownProperty";

    private final String parameterName;
    protected final Selector selector;

    /**
     * Null means not initialized, or the listener has been collected; retrieveListener resets it
     * to null in the second case.
     */
    private WeakReference<ParameterValueListener> weakSubscriptionListener;
    private boolean monitoring;

    /**
     * Creates and initialize a new WeakSubscriptionSource.
     *
     * @param selector the desired selector
     */
    @Deprecated
    public AbstractWeakSubscriptionSource(Selector selector) {
        this(UNKNOWN_PARAMETER, selector);
    }

    /**
     * Creates and initialize a new WeakSubscriptionSource.
     *
     * @param parameterName the parameter name.
     * @param selector the desired selector
     */
    public AbstractWeakSubscriptionSource(String parameterName, Selector selector) {
        this.parameterName = parameterName;
        this.selector = selector;
    }

    /**
     * Delegates to {@link #notifyValueReceived(String, AcquiredParameterValue)}
     * . Implementing subclasses must never call this method.
     */
    @Override
    public void valueReceived(String parName, AcquiredParameterValue value) {
        notifyValueReceived(parName, value);
    }

    /**
     * Delegates to
     * {@link #notifyExceptionOccured(String, String, ParameterException)} .
     * Implementing subclasses must never call this method.
     */
    @Override
    public void exceptionOccured(String parName, String description, ParameterException exception) {
        notifyExceptionOccured(parName, description, exception);
    }

    @Override
    public Selector getSelector() {
        return selector;
    }

    /**
     * Initiates a new subscription calling
     * {@link #startSubscriptionImpl()} assuming this source has been
     * properly initialized and it is not monitoring. In this particular
     * implementation this method is final.
     */
    @Override
    public final void startSubscription() throws ParameterException {
        // The flag is set under the lock but startSubscriptionImpl runs outside it, so a
        // concurrent start returns early instead of subscribing twice.
        synchronized (this) {
            if (weakSubscriptionListener == null) {
                throw new IllegalStateException(NOT_INITIALIZED_MSG);
            }
            if (monitoring) {
                return;
            }
            monitoring = true;
        }
        try {
            startSubscriptionImpl();
        } catch (ParameterException pe) {
            // Rolls the flag back so a later start can retry after a failed subscription.
            synchronized (this) {
                monitoring = false;
            }
            throw pe;
        }
        LOGGER.debug("Started subscription on {}@{}", parameterName, selector);
    }

    /**
     * Stops a subscription calling {@link #stopSubscriptionImpl()} assuming
     * this source is monitoring. In this particular implementation this method
     * is final.
     */
    @Override
    public final void stopSubscription() {
        // Clearing the flag under the lock before stopSubscriptionImpl ensures the implementation
        // is stopped at most once per start.
        synchronized (this) {
            if (!monitoring) {
                return;
            }

            monitoring = false;
        }

        stopSubscriptionImpl();
        LOGGER.debug("Stopped subscription on {}@{}", parameterName, selector);
    }

    /**
     * This method initializes this subscription source, therefore it is
     * fundamental to call this method before starting with calls to
     * {@link #startSubscription()} and {@link #stopSubscription()}. This
     * source cannot be initialized more than once, at the end of this method
     * it's possible to call {@link #startSubscription()} and
     * {@link #stopSubscription()}
     * 
     * @param subscriptionListener ParameterValueListener.
     */
    @Override
    public final void initializeSubscriptionSource(ParameterValueListener subscriptionListener) {
        if (subscriptionListener == null) {
            throw new IllegalArgumentException("The subscriptionListener cannot be null");
        }
        // Not synchronized; a second initialization is rejected, including after the listener has
        // been collected and the reference reset to null.
        if (weakSubscriptionListener != null) {
            throw new IllegalStateException(ALREADY_INITIALIZED_MSG);
        }
        weakSubscriptionListener = new WeakReference<>(subscriptionListener);
    }

    /**
     * This is the method that a particular implementations must to implement in
     * order to use the functionalities of this abstract class. This method is
     * guaranteed to be called only if the source has been properly initialized
     * and it currently doesn't monitor anything. In case of an error during the
     * subscription process, a {@link ParameterException} has to be thrown.
     *
     * @throws ParameterException if an error has occurred starting the
     *         subscription
     */
    protected abstract void startSubscriptionImpl() throws ParameterException;

    /**
     * This is the method that a particular implementations must to implement in
     * order to use the functionalities of this abstract class. This is
     * guaranteed to be called only if the source has been properly initialized
     * and it already monitors.
     */
    protected abstract void stopSubscriptionImpl();

    /**
     * Checks whether this source has been properly initialized and its listener
     * is still alive.
     *
     * @return true if it is initialised properly and there is a listener still
     *         alive.
     */
    protected final boolean isConnected() {
        // Calling this may stop the subscription as a side effect when the listener has been
        // collected.
        return retrieveListener() != null;
    }

    protected final void notifyExceptionOccured(String parName, String message, ParameterException e) {
        ParameterValueListener listener = retrieveListener();
        if (listener != null) {
            listener.exceptionOccured(parName, message, e);
        }
    }

    protected final void notifyValueReceived(String parName, AcquiredParameterValue acquiredParameterValue) {
        ParameterValueListener listener = retrieveListener();
        if (listener != null) {
            listener.valueReceived(parName, acquiredParameterValue);
        }
    }

    /**
     * Retrieves the {@link ParameterValueListener} from the weak reference. If
     * the referenced listener has been freed, it stops this subscription
     * source.
     *
     * @return the listener retrieved from the weak reference. null if the
     *         weakRef is cleared or the source has not been initialized.
     */
    private ParameterValueListener retrieveListener() {
        ParameterValueListener listener = null;

        // The reference is read and cleared under the lock, but the stop happens after releasing
        // it, since stopSubscription takes the same lock.
        synchronized (this) {
            if (weakSubscriptionListener == null) {
                return null;
            }

            listener = weakSubscriptionListener.get();
            if (listener == null) {
                // Dropping the reference makes later calls return null at once without another
                // stop attempt.
                weakSubscriptionListener = null;
            }
        }
        if (listener == null) {
            LOGGER.warn("WeakListener is null, stopping the subscription on {}@{}", parameterName, selector);
            // Stopping here means a collected listener ends the framework subscription on the next
            // value or exception delivered.
            stopSubscription();
        }
        return listener;
    }
}
