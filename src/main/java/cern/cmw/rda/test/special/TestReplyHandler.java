/*
 * Implements ReplyHandler for tests that wait on a countdown. A caller sets replyCount and issues
 * requests, then waits on this object's monitor. handleReply, done and every handleException
 * overload decrement the count and call notifyAll once it reaches zero or below. The subscription
 * status callbacks only print and leave the count alone. noPrint turns off all console output
 * without changing the counting.
 */
package cern.cmw.rda.test.special;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.GetRequest;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionRequest;

/**
 * An implementation of the ReplyHandler interface.
 *
 */
 
public class TestReplyHandler implements ReplyHandler 
{
    /**
     * Public and set by the caller before requests go out. Extra replies drive it below zero, for
     * example from a subscription that keeps reporting.
     */
    public int replyCount = 0;  // number of expected replies
    public boolean noPrint = false;
    
    
    public synchronized void handleReply (Request request, Data value)
    {
        // The decrement happens before printing, but inside the same lock, so a waiting caller
        // sees the new count only after the output is done.
        replyCount--;
        
        if (!noPrint)
        {
            DeviceHandle dh = request.getDeviceHandle();
            System.out.println("==> " + dh.getDeviceName() + "/" 
                               + request.getPropertyName() + "/" 
                               + request.getCycleSelector()
                               + " - value " 
                               + (request instanceof GetRequest ? "read" : "reported"));
            System.out.println(value.toString());
            System.out.println();
        }
        
        // Uses <= rather than ==, so a count that overshoots still wakes waiters, and each later
        // reply calls notifyAll again harmlessly.
        if (replyCount <= 0)
            notifyAll();
    }
    
    
    public synchronized void done (SetRequest request)
    {
        replyCount--;
        
        if (!noPrint)
        {
            DeviceHandle dh = request.getDeviceHandle();
            System.out.println("==> " + dh.getDeviceName() + "/" 
                               + request.getPropertyName() + "/" 
                               + request.getCycleSelector()
                               + " set to:");
            System.out.println(request.getValue().toString());
            System.out.println();
        }
        
        if (replyCount <= 0)
            notifyAll();
    }
    
    
    /**
     * Disconnect, reconnect and cancel notifications do not decrement replyCount, so they never
     * wake a caller waiting for replies.
     */
    public synchronized void disconnected (SubscriptionRequest request)
    {
        if (noPrint)
            return;
    
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> " + dh.getDeviceName() + "/" 
                           + request.getPropertyName() + "/" 
                           + request.getCycleSelector()
                           + " disconnected");
    }
    
    
    public synchronized void reconnected (SubscriptionRequest request)
    {
        if (noPrint)
            return;
    
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> " + dh.getDeviceName() + "/" 
                           + request.getPropertyName() + "/" 
                           + request.getCycleSelector()
                           + " reconnected");
    }
    
    
    public synchronized void cancelled (SubscriptionRequest request)
    {
        if (noPrint)
            return;
    
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> subscription to " + dh.getDeviceName() + "/" 
                           + request.getPropertyName() + "/" 
                           + request.getCycleSelector()
                           + " cancelled");
    }
    
    
    /**
     * All seven overloads route to handleError. They are not synchronized themselves; the lock is
     * taken inside handleError.
     */
    public void handleException (Request request, BadParameter exception)
    {
        handleError(request, exception);
    }

    public void handleException (Request request, TimeOut exception)
    {
        handleError(request, exception);
    }

    public void handleException (Request request, NoConnection exception)
    {
        handleError(request, exception);
    }

    public void handleException (Request request, IOError exception)
    {
        handleError(request, exception);
    }

    public void handleException (Request request, NoPermission exception)
    {
        handleError(request, exception);
    }

    public void handleException (Request request, LostUpdates exception)
    {
        handleError(request, exception);
    }
    
    public void handleException (Request request, InternalException exception)
    {
        handleError(request, exception);
    }
    
    private synchronized void handleError (Request request, CmwException exception)
    {
        replyCount--;
        
        if (!noPrint)
        {
            DeviceHandle dh = request.getDeviceHandle();
            // msg remains null if the request is none of the three known kinds, and then "null" is
            // printed after the request path.
            String msg = null;
            if (request instanceof GetRequest)
                msg = " - get call failed: ";
            // These are separate ifs, not else-ifs, so if a request matched more than one type the
            // last match would set the text.
            if (request instanceof SetRequest)
                msg = " - set call failed: ";
            if (request instanceof SubscriptionRequest)
                msg = " - error reported: ";
            System.out.println("==> " + dh.getDeviceName() + "/" 
                               + request.getPropertyName() + "/" 
                               + request.getCycleSelector()
                               + msg);
            System.out.println("    " + exception);
        }
        
        if (replyCount <= 0)
            notifyAll();
    }
};
