/*
 * Stands in for an RDA3 access point whose answers are preset by the test instead of fetched from
 * a device. setData and the setRdaException methods store a value or error and pre-record EasyMock
 * futures that getAsync and setAsync return. get and the callback form of getAsync read the same
 * data and rdaException fields directly. The callback getAsync answers on a new thread, and
 * sendData pushes updates to each listener registered through subscribe. The system property
 * rbac.emulation.enabled turns the callback getAsync and the session setAsync forms into security
 * failures.
 */
package cern.cmw.rda3.client.mock;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AsyncGetCallback;
import cern.cmw.rda3.client.core.AsyncSetCallback;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.client.core.RdaSetFuture;
import cern.cmw.rda3.client.core.RequestHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.client.subscription.SubscriptionQueue;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.util.counter.ImmutableCounterSet;
import cern.japc.Parameters;

import java.util.ArrayList;
import java.util.List;

import org.easymock.EasyMock;

public class MockAccessPoint implements AccessPoint {

    private final String deviceName;

    private final String propertyName;

    private Subscription subscription;

    private AcquiredData data;

    private RdaGetFuture rdaGetFuture;

    private RdaSetFuture rdaSetFuture;

    private RdaException rdaException;
    
    /**
     * Shared by all handles built here: each getKey call returns the current value as text and
     * increments it, so keys run "0", "1", … in call order, even for repeated calls on one handle.
     */
    int requestNumber = 0;
    
    /**
     * Filled by subscribe with no duplicates by equals; sendData notifies them in insertion order.
     */
    List<NotificationListener> notificationListeners = new ArrayList<NotificationListener>();

    /**
     * The returned handle rebuilds its context from the cycle selector and filters on each
     * getContext call.
     */
    private RequestHandle createRdaRequestHandle(final String parameterName, final String cycleSelector,
	    final Data filters) {
	return new RequestHandle() {

	    @Override
	    public RequestContext getContext() {
		return RequestContextFactory.create(cycleSelector, filters);
	    }

	    @Override
	    public String getAccessPointName() {
		return parameterName;
	    }

	    public String getKey() {
		return Integer.toString(requestNumber++);
	    }

	};
    }

    public MockAccessPoint(String deviceName, String propertyName) {
	super();
	this.deviceName = deviceName;
	this.propertyName = propertyName;
    }

    public void sendData(AcquiredData data, UpdateType updatType) {
	for (NotificationListener listener : notificationListeners)
	    listener.dataReceived(subscription, data, updatType);
    }

    public void setSubscription(Subscription subscription) {
	this.subscription = subscription;
    }

    /**
     * Clears any stored exception, so get and the callback getAsync succeed again. The field must
     * be assigned before recording because both recorders test the data field; with null data,
     * both futures are created but never replayed.
     */
    public void setData(final AcquiredData data) throws RdaException {
	this.data = data;
	this.rdaException = null;
	rdaGetFuture = recordRdaGetFutureMock(data);
	rdaSetFuture = recordRdaSetFutureMock();
    }
    
    /**
     * This also makes get and the callback getAsync fail, since they check the same rdaException
     * field; the get future is left unchanged.
     */
    public void setRdaExceptionForSetOperation(final RdaException ex) throws RdaException {
	this.rdaException = ex;
	rdaSetFuture = recordRdaSetFutureMock(ex);
    }

    
    /**
     * The field is set first because the get recorder tests the field, not its argument.
     */
    public void setRdaExceptionForGetOperation(final RdaException ex) throws RdaException {
	this.rdaException = ex;
	rdaGetFuture = recordRdaGetFutureMock(ex);
    }

    private RdaSetFuture recordRdaSetFutureMock() throws RdaException {

	RdaSetFuture rdaMockFuture = EasyMock.createMock(RdaSetFuture.class);
	if (data != null) {
	    EasyMock.expect(rdaMockFuture.isDone()).andReturn(true).anyTimes();
	    EasyMock.replay(rdaMockFuture);
	}
	return rdaMockFuture;
    }
    
    /**
     * The ex argument is thrown, and the mock is recorded and replayed only when ex is non-null.
     */
    private RdaSetFuture recordRdaSetFutureMock(final RdaException ex) throws RdaException {
	RdaSetFuture rdaMockFuture = EasyMock.createMock(RdaSetFuture.class);
	

	if (ex != null) {
	    rdaMockFuture.waitForCompletion();
	    EasyMock.expectLastCall().andThrow(ex);
	    EasyMock.replay(rdaMockFuture);
	}
	return rdaMockFuture;
    }
    
    
    /**
     * Yields a replayed mock whose get returns data and whose isDone returns true any number of
     * times, or an unreplayed mock when the data field is null.
     */
    private RdaGetFuture recordRdaGetFutureMock(final AcquiredData data) throws RdaException {

	RdaGetFuture rdaMockFuture = EasyMock.createMock(RdaGetFuture.class);
	if (this.data != null) {
	    EasyMock.expect(rdaMockFuture.get()).andReturn(data).anyTimes();
	    EasyMock.expect(rdaMockFuture.isDone()).andReturn(true).anyTimes();

	    EasyMock.replay(rdaMockFuture);
	}
	return rdaMockFuture;
    }
    
    private RdaGetFuture recordRdaGetFutureMock(final RdaException ex) throws RdaException {

	RdaGetFuture rdaMockFuture = EasyMock.createMock(RdaGetFuture.class);
	if (rdaException != null) {
	    EasyMock.expect(rdaMockFuture.get()).andThrow(ex).anyTimes();
	    EasyMock.replay(rdaMockFuture);
	}
	return rdaMockFuture;
    }

    public String getName() {
	return null;
    }

    public String getDeviceName() {
	return null;
    }

    public String getPropertyName() {
	return null;
    }

    public DeviceHandle getDevice() {
	return null;
    }

    public ImmutableCounterSet getCounterSet() {
	return null;
    }

    /**
     * Throws a new RdaException built from the stored exception's message only, so that
     * exception's type and cause are not passed on.
     */
    public AcquiredData get(RequestContext context) throws RdaException {
	if (rdaException != null)
	    throw new RdaException(rdaException.getMessage());
	return data;
    }

    public RdaGetFuture getAsync(RequestContext context) {
	return rdaGetFuture;
    }

    @Override
    public RdaGetFuture getAsync(RequestContext context, SessionContext session) {
	return rdaGetFuture;
    }

    public RequestHandle getAsync(final RequestContext context, final AsyncGetCallback callback) {
	// True only when the system property equals "true", ignoring case; it is read once, before any
	// thread starts.
	final boolean emulateRbac = Boolean.getBoolean("rbac.emulation.enabled");

	// The cycle name comes from the preset data's context if data is set, else from the request
	// selector, else stays null.
	String cycleName = null;
	if (data != null)
	    cycleName = data.getContext().getCycleName();
	else if (context != null)
	    cycleName = context.getSelector();

	final RequestHandle requestHandle = createRdaRequestHandle(Parameters.buildParameterName(deviceName,
		propertyName), cycleName, context == null ? null : context.getFilters());

	// Both branches call back on a new thread, so the handle returns before the callback runs; the
	// threads read the data and rdaException fields when they run, not at this call.
	if (rdaException != null)

	    new Thread() {

		public void run() {
		    callback.requestFailed(requestHandle, rdaException);
		};

	    }.start();

	else
	    new Thread() {

		public void run() {
		    try {
			final long sleepTime = 100;
			// An interrupted sleep is ignored, and the callback still fires, only sooner.
			Thread.sleep(sleepTime);

		    } catch (InterruptedException e) {
		    }


		    // With emulation on, a SecurityException is reported even when data is set.
		    if(emulateRbac)		   
		    {		        			
			final cern.cmw.rda3.common.exception.SecurityException ex =
				new cern.cmw.rda3.common.exception.SecurityException("unauthorized access");
			callback.requestFailed(requestHandle, ex);
		    }
		    else		    
			callback.requestCompleted(requestHandle, data);

		};

	    }.start();

	return requestHandle;
    }
    
    @Override
    public RequestHandle getAsync(final RequestContext context,
	    final AsyncGetCallback callback, final SessionContext sessionContext) {
	// The session context is dropped, so this behaves like the two-argument callback form.
	return getAsync(context, callback);
    }

    public void set(Data value, RequestContext context) throws RdaException {
	System.out.println("xxx");
    }

    public RdaSetFuture setAsync(final Data value, final RequestContext context) {
	return setAsync(value,context,(SessionContext)null);
    }
    
    public RdaSetFuture setAsync(final Data value, final RequestContext context, final SessionContext session) {

	final boolean emulateRbac = Boolean.getBoolean("rbac.emulation.enabled");

	
	// The throwing future is stored in rdaSetFuture, so later calls keep returning it after the
	// property is cleared, until setData records a new one.
	if (emulateRbac)
	{
	    try {
	    final cern.cmw.rda3.common.exception.SecurityException ex =
		    new cern.cmw.rda3.common.exception.SecurityException("unauthorized access");
	    // This records a replayed mock whose waitForCompletion throws the security exception.
	    rdaSetFuture = recordRdaSetFutureMock(ex);
	    } catch (final Exception ex) {
		ex.printStackTrace();
	    }

	}

	// Null until setData or setRdaExceptionForSetOperation has been called.
	return rdaSetFuture;
    }

    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback) {
	return null;
    }

    @Override
    public RequestHandle setAsync(Data value, RequestContext context, AsyncSetCallback callback,
	    SessionContext session) {
	
	final boolean emulateRbac = Boolean.getBoolean("rbac.emulation.enabled");

	
	if (emulateRbac)
	{
	    try {
	    final cern.cmw.rda3.common.exception.SecurityException ex =
		    new cern.cmw.rda3.common.exception.SecurityException("unauthorized access");
	    // Same replacement as the three-argument setAsync, but this caller receives null instead
	    // of the future.
	    rdaSetFuture = recordRdaSetFutureMock(ex);
	    } catch (final Exception ex) {
		ex.printStackTrace();
	    }

	}	
	
	return null;
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener) {
	
	if(!notificationListeners.contains(listener))
	  notificationListeners.add(listener);
	
	// Null unless setSubscription was called; sendData passes this same object to listeners.
	return subscription;
    }

    public void unsubscribe(Subscription subscription) {

    }

    public SubscriptionQueue subscribe(RequestContext context) {
	return null;
    }

    @Override
    public Subscription subscribe(RequestContext context, NotificationListener listener,
	    SessionContext sessionContext) {
	return null;
    }

    public AcquiredData get() throws RdaException {
	return null;
    }

    public void set(Data value) throws RdaException {

    }

    public SubscriptionQueue subscribe() {
	return null;
    }

    public Subscription subscribe(NotificationListener listener) {
	return null;
    }

    public RdaGetFuture getAsync() {
	return null;
    }

    public RdaSetFuture setAsync(Data value) {
	return null;
    }

    public RequestHandle getAsync(AsyncGetCallback callback) {
	return null;
    }

    public RequestHandle setAsync(Data value, AsyncSetCallback callback) {
	System.out.println("xxx");
	return null;
    }

    @Override
    public AcquiredData get(RequestContext context, SessionContext session) throws RdaException {
	// Same handling of a stored exception as the two-argument get; the session is not used.
	if (rdaException != null)
	    throw new RdaException(rdaException.getMessage());
	return data;
    }

    @Override
    public void set(Data value, RequestContext context, SessionContext session) throws RdaException {
	
    }

    public SubscriptionQueue subscribe(RequestContext context, SessionContext session) {
	return null;
    }
}
