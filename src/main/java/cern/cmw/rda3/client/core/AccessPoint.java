package cern.cmw.rda3.client.core;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.util.counter.ImmutableCounterSet;

/**
 * AccessPoint abstraction should be the starting point for the user to interact with the RDA functionality. Each
 * instance of AccessPoint represents one access point of the remote device server, bound to some particular property. It
 * is also bound to some 'client connection' which connects to the instance of the remote device server. The lifetime of
 * the instance is maintained by the caller.
 * <p>
 * All the methods of this class are 'thread safe'. One instance can be used by multiple threads.
 */
public interface AccessPoint {
    /**
     * Gets the name of the access point. The naming convention must be in the form:
     * <code>DeviceName/Property#selector</code> (i.e. AC_AAA^bbb.1.1/Setting#<code>fieldName</code>). The selector part
     * and the separator symbol is omitted in case the selector is not set.
     *
     * @return The access point name.
     */
    String getName();

    /**
     * Gets the name of the device portion in the access point's name.
     *
     * @return The name of the device portion in the access point's name.
     */
    String getDeviceName();

    /**
     * Gets the name of the property portion in the access point's name.
     *
     * @return The name of the property portion in the access point's name.
     */
    String getPropertyName();

    /**
     * Gets the DeviceHandle for the device associated with the access point.
     *
     * @return The associated DeviceHandle.
     */
    DeviceHandle getDevice();

    /**
     * Gets the counter set associated with the object.
     *
     * @return The counter set.
     */
    ImmutableCounterSet getCounterSet();

    /**
     * Performs a synchronous GET operation with standard timeout.
     *
     * @return The acquired data.
     * @throws RdaException in case of any exception during the get operation.
     */
    AcquiredData get() throws RdaException;

    /**
     * Performs a synchronous GET operation with specified request context.
     *
     * @param reqCtx The request context to be used with this request.
     * @return The acquired data.
     * @throws RdaException in case of any exception during the get operation.
     */
    AcquiredData get(RequestContext reqCtx) throws RdaException;

    /**
     * Performs a synchronous GET operation with specified request and session context. Session context may specify the
     * user or login information associated with the request.
     *
     * @param reqCtx     The request context to be used with this request.
     * @param sessionCtx The session context to be used with this request.
     * @return The acquired data.
     * @throws RdaException in case of any exception during the get operation.
     */
    AcquiredData get(RequestContext reqCtx, SessionContext sessionCtx) throws RdaException;

    /**
     * Performs a synchronous SET operation with the standard timeout.
     *
     * @param setData The data including the value to be set.
     * @throws RdaException in case of any exception during the set operation.
     */
    void set(Data setData) throws RdaException;

    /**
     * Performs a synchronous SET operation with the specified request context.
     *
     * @param setData The data including the value to be set.
     * @param reqCtx  The request context to be used with this request.
     * @throws RdaException in case of any exception during the set operation.
     */
    void set(Data setData, RequestContext reqCtx) throws RdaException;

    /**
     * Performs a synchronous SET operation with the specified request and session context. Session context may specify
     * the user or login information associated with the request.
     *
     * @param setData    The data including value to be set.
     * @param reqCtx     The request context to be used with this request.
     * @param sessionCtx The session context to be used with this request.
     * @throws RdaException in case of any exception during the set operation.
     */
    void set(Data setData, RequestContext reqCtx, SessionContext sessionCtx) throws RdaException;

    /**
     * Performs an asynchronous GET operation with the standard timeout. Instead of waiting synchronously for the result
     * of the get operation, the call simply returns RdaGetFuture and provides the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaGetFuture().get() may throw an exception.
     *
     * @return The result of the get operation.
     */
    RdaGetFuture getAsync();

    /**
     * Performs an asynchronous GET operation with the specified request context. Instead of waiting synchronously for
     * the result of the get operation, the call simply returns RdaGetFuture and provides the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaGetFuture().get() may throw an exception.
     *
     * @param reqCtx The request context to be used with this request.
     * @return The result of the get operation.
     */
    RdaGetFuture getAsync(RequestContext reqCtx);

    /**
     * Performs an asynchronous GET operation with the specified request and session context. Session context may
     * specify the user or login information associated with the request. Instead of waiting synchronously for the
     * result of the get operation, the call simply returns RdaGetFuture and provides the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaGetFuture().get() may throw an exception.
     *
     * @param reqCtx     The request context to be used with this request.
     * @param sessionCtx The session context to be used with this request.
     * @return The result of the get operation.
     */
    RdaGetFuture getAsync(RequestContext reqCtx, SessionContext sessionCtx);

    /**
     * Performs an asynchronous SET operation with the standard timeout. Instead of waiting synchronously for the
     * operation to complete, the call simply returns RdaSetFuture and sends the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaSetFuture().waitForCompletion() may throw an exception.
     *
     * @param setData The data including the value to be set.
     * @return An RdaSetFuture object which can be used to determine when the operation is successfully finished.
     */
    RdaSetFuture setAsync(Data setData);

    /**
     * Performs an asynchronous SET operation with the specified request context. Instead of waiting synchronously for
     * the operation to complete, the call simply returns RdaSetFuture and sends the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaSetFuture().waitForCompletion() may throw an exception.
     *
     * @param setData The data including the value to be set.
     * @param reqCtx  The request context to be used with this request.
     * @return An RdaSetFuture object which can be used to determine when the operation is successfully finished.
     */
    RdaSetFuture setAsync(Data setData, RequestContext reqCtx);

    /**
     * Performs an asynchronous SET operation with the specified request and session context. Session context may
     * specify the user or login information associated with the request. Instead of waiting synchronously for the
     * operation to complete, the call simply returns RdaSetFuture and sends the result at a later time.
     * <p>
     * One should also keep in mind that for this method call, exceptions will also be thrown asynchronously. In other
     * words, calling RdaSetFuture().waitForCompletion() may throw an exception.
     *
     * @param setData    The data including the value to be set.
     * @param reqCtx     The request context to be used with this request.
     * @param sessionCtx The session context to be used with this request.
     * @return An RdaSetFuture object which can be used to determine when the operation is successfully finished.
     */
    RdaSetFuture setAsync(Data setData, RequestContext reqCtx, SessionContext sessionCtx);

    /**
     * Performs an asynchronous GET operation with standard timeout. Instead of waiting for the completion of the
     * operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param callback Callback object to notify client about the results of get or exceptions that occurred during the
     *                 get.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle getAsync(AsyncGetCallback callback);

    /**
     * Performs an asynchronous GET operation with the specified request context. Instead of waiting for the completion
     * of the operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param reqCtx   The request context to be used with this request.
     * @param callback Callback object to notify client about the results of get or exceptions that occurred during the
     *                 get.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle getAsync(RequestContext reqCtx, AsyncGetCallback callback);

    /**
     * Performs an asynchronous GET operation with the specified request and session context. Session context may
     * specify the user or login information associated with the request. Instead of waiting for the completion of the
     * operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param reqCtx     The request context to be used with this request.
     * @param callback   Callback object to notify client about the results of get or exceptions that occurred during
     *                   the get.
     * @param sessionCtx The session context to be used with this request.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle getAsync(RequestContext reqCtx, AsyncGetCallback callback, SessionContext sessionCtx);

    /**
     * Performs an asynchronous SET operation with the standard timeout. Instead of waiting for the completion of the
     * operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param setData  The data including the value to be set.
     * @param callback Callback object to notify client about the results of set or exceptions that occurred during the
     *                 set.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle setAsync(Data setData, AsyncSetCallback callback);

    /**
     * Performs an asynchronous SET operation with the specified request context. Instead of waiting for the completion
     * of the operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param setData  The data including the value to be set.
     * @param reqCtx   The request context to be used with this request.
     * @param callback Callback object to notify client about the results of set or exceptions that occurred during the
     *                 set.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle setAsync(Data setData, RequestContext reqCtx, AsyncSetCallback callback);

    /**
     * Performs an asynchronous SET operation with the specified request and session context. Session context may
     * specify the user or login information associated with the request. Instead of waiting for the completion of the
     * operation, the call simply returns RequestHandle and sends the result at a later time by calling the passed
     * callback object.
     *
     * @param setData    The data including the value to be set.
     * @param reqCtx     The request context to be used with this request.
     * @param callback   Callback object to notify client about the results of set or exceptions that occurred during
     *                   the set.
     * @param sessionCtx The session context to be used with this request.
     * @return RequestHandle The request handle to let client identify the results by correct context data.
     */
    RequestHandle setAsync(Data setData, RequestContext reqCtx, AsyncSetCallback callback, SessionContext sessionCtx);

    /**
     * Subscribe to async events with standard parameters. Subscription will not start until user call subscribe method
     * of SubscriptionQueue.
     *
     * @return Subscription queue for this access point
     */
    SubscriptionQueue subscribe();

    /**
     * Subscribe to async events with standard parameters. Subscription will not start until user call subscribe method
     * of SubscriptionQueue.
     *
     * @param subscribeCtx The subscription context object.
     * @return Subscription queue for this access point
     */
    SubscriptionQueue subscribe(RequestContext subscribeCtx);

    /**
     * Subscribe to async events with standard parameters. Subscription will not start until user call subscribe method
     * of SubscriptionQueue. Session context may specify the user or login information associated with the request.
     *
     * @param subscribeCtx The subscription context object.
     * @param sessionCtx   The session context to be used with this request.
     * @return Subscription queue for this access point
     */
    SubscriptionQueue subscribe(RequestContext subscribeCtx, SessionContext sessionCtx);

    /**
     * Subscribe to events. This method will wait until subscription acquires their first data.
     *
     * @param listener The notification listener to receive callback calls from the subscription.
     * @return Subscription The subscription handle.
     */
    Subscription subscribe(NotificationListener listener);

    /**
     * Subscribe to events. This method will wait until subscription acquires their first data.
     *
     * @param subscribeCtx The subscription context object.
     * @param listener     The notification listener to receive callback calls from the subscription.
     * @return Subscription The subscription handle.
     */
    Subscription subscribe(RequestContext subscribeCtx, NotificationListener listener);

    /**
     * Subscribe to events. This method will wait until subscription acquires their first data. Session context may
     * specify the user or login information associated with the request.
     *
     * @param subscribeCtx The subscription context object.
     * @param listener     The notification listener to receive callback calls from the subscription.
     * @param sessionCtx   The session context to be used with this request.
     * @return Subscription The subscription handle.
     */
    Subscription subscribe(RequestContext subscribeCtx, NotificationListener listener, SessionContext sessionCtx);

    /**
     * Un-subscribe from AsyncEvents previously subscribed.
     *
     * @param subscription Subscription handle.
     */
    void unsubscribe(Subscription subscription);
}
