package cern.cmw.rda.client;

import cern.cmw.Data;

/**
 * This class defines the data-object that is related to an RDA get() request.
 */
public class GetRequest extends Request {

    /**
     * Package-private: requests are created from inside this package.
     */
    GetRequest(DeviceHandle device, String property, String cycle, Data ctx, ReplyHandler replyHandler, ServerConnection server) {
        super(device, property, cycle, ctx, replyHandler, server);
    }
}
