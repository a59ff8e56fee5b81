/*
 * Tracks outstanding client requests until a reply, a timeout or a bulk removal ends them. Sent
 * requests are kept in an insertion-ordered map keyed by request id, and pending ones in a list;
 * each collection has its own mutex. Every add stamps an absolute deadline in milliseconds.
 * handleReply matches replies only against sent requests, while checkTimeout expires entries from
 * both collections. Callbacks run outside the locks after the entry has been removed, so whichever
 * path removes a request first is the only one that notifies it.
 */
package cern.cmw.rda3.impl.client.request;

import cern.cmw.data.DataException;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.TimeoutException;
import cern.cmw.rda3.common.request.Request;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the request controller that handles timeouts.
 */
public class RequestControllerImpl implements RequestController {
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestControllerImpl.class);

    /**
     * Keyed by header id. The LinkedHashMap keeps insertion order, so timeout scans and
     * removeRequests visit requests oldest first.
     */
    private final Map<Long, StoredRequest> requests = new LinkedHashMap<>();
    private final Object requestsMutex = new Object();
    /**
     * Requests not yet sent. handleReply never matches them; they leave only through checkTimeout
     * or removePendingRequests.
     */
    private final List<StoredRequest> pendingRequests = new LinkedList<>();
    private final Object pendingRequestsMutex = new Object();
    private final long defaultTimeout;

    public RequestControllerImpl(long defaultTimeout) {
        this.defaultTimeout = defaultTimeout;
    }

    @Override
    public void addRequest(StoredRequest request) {
        addRequest(request, defaultTimeout);
    }

    @Override
    public void addRequest(StoredRequest request, long timeoutMs) {
        // The stored deadline is absolute. With timeoutMs 5000 at a clock of 1000 it is 6000, and
        // checkTimeout(6000) already expires it because the comparison is <=.
        request.setTimeout(System.currentTimeMillis() + timeoutMs);
        StoredRequest oldValue;
        synchronized (requestsMutex) {
            // A duplicate id replaces the earlier entry, which drops out of the map; the error is
            // logged after the lock is released.
            oldValue = requests.put(request.getId(), request);
        }
        if (oldValue != null)
            LOGGER.error("Request {}  already exists.", request.getRequest().getHeader());
    }

    @Override
    public void addPendingRequest(StoredRequest request) {
        // Pending requests always get the default timeout, counted from the moment they are
        // queued.
        request.setTimeout(System.currentTimeMillis() + defaultTimeout);
        synchronized (pendingRequestsMutex) {
            pendingRequests.add(request);
        }
    }

    @Override
    public void handleReply(Request reply) {
        StoredRequest request;
        synchronized (requestsMutex) {
            // Removing under the lock claims the request, so a concurrent checkTimeout cannot also
            // fail it. A repeated reply for the same id finds nothing and falls to the debug
            // branch.
            request = requests.remove(reply.getHeader().getId());
        }
        if (request != null) {
            switch (reply.getHeader().getType()) {
            case RT_REPLY:
                AcquiredData value;
                try {
                    // A body that fails to deserialize becomes a failure for the caller instead of
                    // a success. The method then returns, so no second notification follows.
                    value = new AcquiredData(reply.getBody().getData(), reply.getBody().getAcquiredContext());
                } catch (final DataException ex) {
                    final String msg = "Failed to deserialize request body: " + ex.getMessage();
                    LOGGER.warn(msg, ex);
                    requestFailed(request, new RdaException(msg, ex));
                    return;
                }
                try {
                    request.getCallback().requestExecuted(request.getRequest(), value);
                } catch (final Exception callbackError) {
                    // Prevent wrong implementation of callback to kill response processing
                    LOGGER.warn("Request callback error: {}", callbackError.getMessage(), callbackError);
                }
                break;
            case RT_EXCEPTION:
                RdaException exception;
                try {
                    exception = reply.getBody().getException();
                } catch (final DataException ex) {
                    final String msg = "Failed to deserialize request body: " + ex.getMessage();
                    LOGGER.warn(msg, ex);
                    requestFailed(request, new RdaException(msg, ex));
                    return;
                }
                requestFailed(request, exception);
                break;
            default:
                LOGGER.error("Unexpected reply received: {}.", reply.getHeader());
                break;
            }
        } else {
            LOGGER.debug("Reply received for request that is not pending (timed out?): {}.", reply.getHeader());
        }
    }

    @Override
    public void checkTimeout(long currentTime) {
        final List<StoredRequest> timedOutRequests = findTimedOutRequests(currentTime);
        if (!timedOutRequests.isEmpty()) {
            // One TimeoutException instance is shared by every request that expired in this pass.
            final RdaException exception = new TimeoutException("Request timed out.");
            for (final StoredRequest request : timedOutRequests) {
                // As in handleReply, an exception thrown by a callback is caught and logged, so
                // the remaining already-removed requests are still notified.
                requestFailed(request, exception);
            }
        }
    }

    @Override
    public List<StoredRequest> removeRequests() {
        // Entries are copied and cleared in one locked step, so nothing added concurrently is lost
        // between the copy and the clear. No callbacks are invoked for the returned requests.
        final List<StoredRequest> list = new LinkedList<>();
        synchronized (requestsMutex) {
            list.addAll(requests.values());
            requests.clear();
        }
        return list;
    }

    @Override
    public List<StoredRequest> removePendingRequests() {
        final List<StoredRequest> list = new LinkedList<>();
        synchronized (pendingRequestsMutex) {
            list.addAll(pendingRequests);
            pendingRequests.clear();
        }
        return list;
    }

    /**
     * Shared failure path for replies and timeouts; a callback that throws is logged, so
     * processing of the rest continues.
     */
    private void requestFailed(StoredRequest request, RdaException ex) {
        try {
            request.getCallback().requestFailed(request.getRequest(), ex);
        } catch (final Exception callbackError) {
            LOGGER.warn("Request callback error: {}.", callbackError.getMessage(), callbackError);
        }
    }

    private List<StoredRequest> findTimedOutRequests(long now) {
        final List<StoredRequest> timedOutRequests = new LinkedList<>();
        // Sent requests are scanned before pending ones. The two locks are taken one after the
        // other and never nested.
        synchronized (requestsMutex) {
            for (final Iterator<Map.Entry<Long, StoredRequest>> it = requests.entrySet().iterator(); it.hasNext();) {
                final StoredRequest req = it.next().getValue();
                if (req.getTimeout() <= now) {
                    it.remove();
                    timedOutRequests.add(req);
                }
            }
        }

        synchronized (pendingRequestsMutex) {
            for (final Iterator<StoredRequest> it = pendingRequests.iterator(); it.hasNext();) {
                final StoredRequest req = it.next();
                if (req.getTimeout() <= now) {
                    it.remove();
                    timedOutRequests.add(req);
                }
            }
        }
        return timedOutRequests;
    }
}
