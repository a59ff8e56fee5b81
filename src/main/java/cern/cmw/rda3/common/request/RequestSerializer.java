package cern.cmw.rda3.common.request;

import cern.cmw.rda3.transport.Message;

/**
 * Used for serializing / deserializing RDA3 request and bodies.
 */
public interface RequestSerializer {

    Message serialize(Request request);

    /**
     * Header and body are read separately from the same message, so a caller can inspect the
     * header before reading the body.
     */
    Request.Header deserializeHeader(Message message);

    Request.Body deserializeBody(Message message);
}
