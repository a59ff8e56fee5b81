/*
 * Prints each subscription callback to standard output and numbers every received value with a
 * running count. Errors and disconnect, reconnect or cancel notices are printed but leave the
 * count alone.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
* Handler for subscription requests; counts the received values
*/
class SubscriptionHandlerPICPVSS extends ReplyAdapter {

    /**
     * Static, so all instances share one count; atomic, so concurrent replies never lose an
     * increment.
     */
    private static AtomicInteger i = new AtomicInteger();
    
    public void handleReply(Request rq, Data value) {
        System.out.println("VALUE RECEIVED: " + value.toString());
        // The first value received prints 1.
        System.out.println(i.incrementAndGet());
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
