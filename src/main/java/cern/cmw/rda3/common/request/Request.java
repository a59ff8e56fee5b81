/*
 * Models an RDA3 request as a Header, which identifies the request, its target device and
 * property, its type and session, and a Body carrying its contexts, action data and any exception.
 * RequestSerializer turns a whole request into a transport Message and decodes the header and body
 * from a Message separately.
 */
package cern.cmw.rda3.common.request;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

public interface Request {

    Header getHeader();

    Body getBody();

    interface Body {
        RequestContext getRequestContext();

        /**
         * @return action data
         */
        Data getData();

        AcquiredContext getAcquiredContext();

        RdaException getException();
    }

    interface Header {
        long getId();

        String getAccessPointName();

        String getDeviceName();

        String getPropertyName();

        RequestType getType();

        UpdateType getUpdateType();

        String getSessionId();

        Data getOptions();
    }

}
