package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.server.core.GetRequest;
import cern.cmw.rda3.server.core.SetRequest;

/**
 * Request which expects to be replied through its completion or failure methods.
 */
public interface RequestReplyHandler extends RequestHandler, GetRequest, SetRequest {
}
