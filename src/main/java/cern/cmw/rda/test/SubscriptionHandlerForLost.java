/*
 * Prints every callback of an RDA client subscription to standard output: received values and
 * errors, plus disconnect, reconnect and cancel notices for the subscription request. It keeps no
 * state of its own.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

/**
* Handler for subscription requests
*/
class SubscriptionHandlerForLost extends ReplyAdapter {

    public void handleReply(Request rq, Data value) {
        // The callback expects a non-null value, since toString is called on it directly.
        System.out.println("VALUE RECEIVED: " + value.toString());
     }
    public void handleError(Request rq, CmwException ex) {
       System.out.println("ERROR RECEIVED: " + ex.toString());
    }
     public void disconnected(SubscriptionRequest rq) {
        System.out.println("DISCONNECTED FROM "+ rq.toString());
    }
    public void reconnected(SubscriptionRequest rq) {
     System.out.println("RECONNECTED TO " + rq.toString());
    }
    public void cancelled(SubscriptionRequest rq) {
     System.out.println("CANCELLED " + rq.toString());
    }

};
