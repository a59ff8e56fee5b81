/*
 * Subscribes to five "deviceN/propertyN" names with the string-list form of listSubscribe, using
 * one handler for all of them. It prints the status of each result, waits four seconds, gathers
 * the request handle from every result and cancels them all in one listUnsubscribe call. It then
 * waits four more seconds before exiting.
 */
package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;
import cern.cmw.rda.client.IRDAService;
import cern.cmw.rda.client.ISubscriptionRequest;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.ArrayList;
import java.util.List;

public class ListSubscribeOld extends Example
{
  public static void main(String[] args)
  {
    try
    {
      RDAService rda = RDAService.init();

      List<String> parameters = new ArrayList<String>();
      for (int i = 0; i < 5; i++)
      {
        parameters.add("device" + i + "/property" + i);
      }
      // A single MyHandler instance receives callbacks for all five subscriptions; only
      // request.toString() distinguishes them in the output.
      List<IRDAService.SubscriptionResult> result = rda.listSubscribe(parameters, "", new MyHandler());
      int i = 0;
      for (IRDAService.SubscriptionResult r : result)
      {
        // Three cases: a null result element, a null errorCause meaning success, or otherwise the
        // printed error cause.
        if (r == null) System.out.println("request is null");
        else if (r.errorCause == null) System.out.println("OK");
        else System.out.println(r.errorCause);
        System.out.println();
      }

      // Main only sleeps here; replies print on whichever threads invoke the handler.
      Thread.sleep(4 * 1000);

      List<ISubscriptionRequest> requests = new ArrayList<ISubscriptionRequest>();
      // Collects the request of every result in result order, failed ones included, so
      // listUnsubscribe gets one handle per parameter.
      for (IRDAService.SubscriptionResult res : result)
      {
        requests.add(res.request);
      }

      rda.listUnsubscribe(requests);
      // Leaves time for cancellation callbacks before System.exit stops the process.
      Thread.sleep(4 * 1000);
    }
    catch (Throwable ex)
    {
      System.out.println("Error: " + ex);
      ex.printStackTrace();
    }
    // Exit status is 0 whether or not the try block succeeded.
    System.exit(0);
  }

  /**
   * Holds no state, which lets one instance serve every subscription in the list.
   */
  private static class MyHandler implements ReplyHandler
  {
    /**
     * Prints the request, the value and a blank separator line.
     */
    @Override
    public void handleReply(Request request, Data value)
    {
      System.out.println("REPLY " + request.toString());
      System.out.println(value);
      System.out.println();
    }

    @Override
    public void done(SetRequest request)
    {
      System.out.println("DONE " + request.toString());
    }

    @Override
    public void disconnected(SubscriptionRequest request)
    {
      System.out.println("DISCONNECTED " + request.toString());
    }

    @Override
    public void reconnected(SubscriptionRequest request)
    {
      System.out.println("RECONNECTED " + request.toString());
    }

    @Override
    public void cancelled(SubscriptionRequest request)
    {
      System.out.println("CANCELLED " + request.toString());
    }

    /**
     * Each overload forwards to showError, so every exception type is printed in the same format.
     */
    @Override
    public void handleException(Request request, BadParameter exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, TimeOut exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, NoConnection exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, IOError exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, InternalException exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, NoPermission exception)
    {
      showError(request, exception);
    }

    @Override
    public void handleException(Request request, LostUpdates exception)
    {
      showError(request, exception);
    }

    /**
     * If the exception has no message, the string concatenation prints "null".
     */
    private void showError(Request request, Exception e)
    {
      System.out.println("ERROR " + request.toString() + " : " + e.getMessage());
    }
  };
}
