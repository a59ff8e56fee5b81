/*
 * Subscription callback that counts replies and errors in atomic counters and prints a line on
 * error, disconnect, reconnect or cancellation. The counters can be read by other code while
 * callbacks keep incrementing them. The message given to the constructor is stored in msg_.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.concurrent.atomic.AtomicInteger;

class MySubscriptionHandler extends ReplyAdapter
{
    /**
     * AtomicInteger lets the counts be incremented in callbacks and read from another thread
     * without locking.
     */
    AtomicInteger replies = new AtomicInteger(0);
    AtomicInteger errors = new AtomicInteger(0);
    
    String msg_;
    
    public MySubscriptionHandler(String msg)
    {
        super();
        msg_ = msg;
    }
    
    @Override
    public void handleReply(Request rq, Data value)
    {
        // Only counts the reply; the value itself is not looked at.
        replies.incrementAndGet();
    }
    
    @Override
    public void handleError(Request rq, CmwException ex)
    {
        System.out.println("ERROR RECEIVED: " + ex.toString());
        errors.incrementAndGet();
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
