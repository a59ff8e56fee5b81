/*
 * Turns a request object into the string form sent to the server.
 */
package cern.accsoft.security.rba.serialization.encode;

import cern.accsoft.security.rba.request.AbstractRequest;

public interface RequestEncoder {

    String encodeRequest(AbstractRequest request);
}
