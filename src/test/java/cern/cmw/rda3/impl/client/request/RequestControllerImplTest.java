/*
 * Checks that checkTimeout fails every expired request in turn, even when a callback throws. The
 * first request's callback throws, and the second request must still get its TimeoutException.
 */
package cern.cmw.rda3.impl.client.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TimeoutException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.common.request.RequestImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Requests that time out together each get their failure, even when an earlier request's callback throws. */
class RequestControllerImplTest {

    @Test
    void everyTimedOutRequestFailsAlthoughAnEarlierCallbackThrows() {
        List<RdaException> failures = new ArrayList<>();
        // With 0 passed at construction and a check time one millisecond after now, both requests
        // added below are expected to time out.
        RequestControllerImpl controller = new RequestControllerImpl(0);
        // A bare GET request with no further content is enough; only its callback matters here.
        controller.addRequest(new StoredRequest(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_GET), null),
                new RequestCallback() {
                    public void requestExecuted(Request request, AcquiredData value) {
                    }

                    public void requestFailed(Request request, RdaException exception) {
                        // This exception must neither keep the second request from failing nor
                        // escape checkTimeout, or the assertions below would never run.
                        throw new IllegalStateException("callback of the first request");
                    }
                }));
        controller.addRequest(new StoredRequest(new RequestImpl(new RequestImpl.HeaderImpl(RequestType.RT_GET), null),
                new RequestCallback() {
                    public void requestExecuted(Request request, AcquiredData value) {
                    }

                    public void requestFailed(Request request, RdaException exception) {
                        failures.add(exception);
                    }
                }));

        controller.checkTimeout(System.currentTimeMillis() + 1);

        // Exactly one failure reaches the second callback, and its class is TimeoutException
        // itself, not a subclass.
        assertEquals(1, failures.size());
        assertEquals(TimeoutException.class, failures.get(0).getClass());
    }
}
