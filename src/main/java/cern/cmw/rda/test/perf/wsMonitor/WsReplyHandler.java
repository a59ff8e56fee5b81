package cern.cmw.rda.test.perf.wsMonitor;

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
 * Reply handler for the test client.
 */

public class WsReplyHandler implements ReplyHandler
{
     /**
      * Number of replies still expected. Every reply, set completion and error reported through
      * handleError subtracts one. A waiter sets this, then waits on this object until it reaches
      * zero or less.
      */
     public int replyCount = 0;
    public boolean noPrint = true;
    
/**
 * Handles the get reply.
 * @param request the get request.
 * @param value the result.
 */
public synchronized void handleReply(Request request, Data value)
{
  replyCount--;  
  if (!noPrint)
  {
    DeviceHandle dh = request.getDeviceHandle();
    // The line ends with "read" for a GetRequest and "reported" for any other request, such as a
    // subscription update.
    System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                       " - value "+((request instanceof GetRequest) ? "read":"reported"));
    System.out.println(value.toString());
    System.out.println();
  }
  
  // The test is "<= 0", not "== 0", so waiters are still woken when more replies arrive than were
  // counted.
  if( replyCount <= 0)
    notifyAll();
}
/**
 * Handles the set reply.
 * @param request the set request.
 */
public synchronized void done(SetRequest request)
{
  replyCount--;  
 
  if (!noPrint)
  {
    DeviceHandle dh = request.getDeviceHandle();
  
    System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                       " set to:");
    System.out.println(request.getValue().toString());
    System.out.println();
  }
  
  if( replyCount <= 0)
    notifyAll();
}
/**
 * Handles the disconnection message.
 * @param request the subscription request.
 */
public synchronized void disconnected(SubscriptionRequest request)
{
  if (noPrint) return;
  
  DeviceHandle dh = request.getDeviceHandle();
  System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                     " disconnected");
}
/**
 * Handles the reconnection message.
 * @param request the subscription request.
 */
public synchronized void reconnected(SubscriptionRequest request)
{
  if (noPrint) return;
  
  DeviceHandle dh = request.getDeviceHandle();
  System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                     " reconnected");
}
/**
 * Handles the subscription cancellation.
 * @param request the subscription request.
 */
public synchronized void cancelled(SubscriptionRequest request)
{ 
  if (noPrint) return;
  
  DeviceHandle dh = request.getDeviceHandle();
  System.out.println("==> subscription to "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                     " cancelled");
}
/**
 * Handles invalid parameter exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, BadParameter exception)
{
  handleError(request, exception);
}
/**
 * Handles time out exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, TimeOut exception)
{
  handleError(request, exception);
}
/**
 * Handles access denied exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, NoPermission exception)
{
  handleError(request, exception);
}
/**
 * Handles no connection with server.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, NoConnection exception)
{
  handleError(request, exception);
}
/**
 * Handles lost updates exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, LostUpdates exception)
{
  handleError(request, exception);
}
/**
 * Handles I/O error exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, IOError exception)
{
  handleError(request, exception);
  if (noPrint) return;
   
  // Printed after the common error line, so the details appear under the failing request.
  Data data = exception.getDetails();
  if( data!=null)
  {
    System.out.println("    Details:");
    System.out.println(data.toString());
    System.out.println();
  }
  else
    System.out.println("    Details not available");
}
/**
 * Handles internal error exception.
 * @param request the failed request.
 * @param exception the thrown exception.
 */
public void handleException(Request request, InternalException exception)
{
  handleError(request, exception);
}

/**
 * Every error counts as one reply, so a failed request does not leave waiters blocked.
 */
private synchronized void handleError(Request request, CmwException exception)
{
  replyCount--;  
  if (!noPrint)
  {
    DeviceHandle dh = request.getDeviceHandle();
    // For a request that is none of the three kinds, msg stays null, and the concatenation prints
    // "null".
    String msg = null;
    if( request instanceof GetRequest)
      msg = " - get call failed: ";
    if( request instanceof SetRequest)
      msg = " - set call failed: ";
    if( request instanceof SubscriptionRequest)
      msg = " - error reported: ";
    System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+"/"+request.getCycleSelector()+
                       msg);
    System.out.println("    " + exception);
  }
  
  if( replyCount <= 0)
    notifyAll();
}

}
