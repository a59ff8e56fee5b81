/*
 * Subscription callback used by MonitorOnTest that only prints. It prints each received value,
 * each error, and each disconnect, reconnect or cancellation of a subscription. It keeps no state,
 * so one instance can serve any number of requests.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

class SubscriptionHandler extends ReplyAdapter
{
    @Override
    public void handleReply(Request rq, Data value)
    {
        // Prints the whole value through toString, once per update received.
        System.out.println("VALUE RECEIVED: " + value.toString());
    }
    
    @Override
    public void handleError(Request rq, CmwException ex)
    {
        // Errors are only printed; the subscription is not cancelled here.
        System.out.println("ERROR RECEIVED: " + ex.toString());
    }

    @Override
    public void disconnected(SubscriptionRequest rq)
    {
        System.out.println("DISCONNECTED FROM " + rq.toString());
    }

    @Override
    public void reconnected(SubscriptionRequest rq)
    {
        System.out.println("RECONNECTED TO " + rq.toString());
    }

    @Override
    public void cancelled(SubscriptionRequest rq)
    {
        System.out.println("CANCELLED " + rq.toString());
    }
}
