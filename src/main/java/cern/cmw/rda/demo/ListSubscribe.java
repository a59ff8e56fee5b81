/*
 * Subscribes to five device/property pairs in one listSubscribe call. Each entry has its own cycle
 * selector, context and MyHandler tagged with its index, and odd-indexed entries use on-change
 * mode. After reporting whether each entry subscribed, main sleeps four seconds while handler
 * callbacks print. It then cancels every entry with listUnsubscribe and sleeps four more seconds,
 * so late callbacks can still print before exit. MyHandler prints every callback, and all of its
 * exception overloads share one output format.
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
import cern.cmw.rda.client.CommonEntry;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionEntry;
import cern.cmw.rda.client.SubscriptionRequest;

public class ListSubscribe extends Example
{
  public static void main(String[] args)
  {
    try
    {
      RDAService rda = RDAService.init();

      // prepare the request list
      int noOfEntries = 5;
      // Every slot is filled by the loop before listSubscribe sees the array.
      SubscriptionEntry[] list = new SubscriptionEntry[noOfEntries];

      // add some entries for the list request
      for (int i = 0; i < noOfEntries; i++)
      {
        // ii is the decimal form of i and feeds every per-entry name. For i = 4 it yields
        // "device4", "property4", "cycle4", context key "ctx4" and handler tag "4".
        String ii = new Integer(i).toString();
        // create the entry for the given device/property
        SubscriptionEntry e = new SubscriptionEntry("device" + ii, "property" + ii, new MyHandler(ii));
        // set the entry cycle
        e.setCycleSelector("cycle" + ii);
        // set onChange mode for odd indices
        e.setOnChange(i % 2 != 0);
        // set the entry context
        Data ctx = new Data();
        ctx.insert("ctx" + ii, true);
        e.setContext(ctx);
        // add the entry to the list
        list[i] = e;
      }

      // set the list context
      Data ctx = new Data();
      ctx.insert("ctx", 111.111);

      // execute the list request
      rda.listSubscribe(ctx, list);

      // check if all entries have been successfully subscribed
      for (CommonEntry e : list)
      {
        // This reports only whether the subscription was set up; values arrive later through each
        // entry's MyHandler.
        if (e.hasSucceeded())
        {
          System.out.println("Succeeded");
        }
        else
        {
          e.getException().printStackTrace();
        }
      }

      // Only this sleep keeps main alive while replies are printed; shortening it shortens the
      // window in which values can be seen.
      Thread.sleep(4 * 1000);
      // cancel the subscriptions
      rda.listUnsubscribe(list);

      // A second pause after unsubscribing, in which cancellation or late callbacks can print
      // before System.exit.
      Thread.sleep(4 * 1000);
    }
    catch (Throwable ex)
    {
      System.out.println("Error: " + ex);
      ex.printStackTrace();
    }
    // Runs after both the normal path and the catch, so failures still exit with status 0.
    System.exit(0);
  }

  /**
   * One instance is created per entry; name only labels printed replies, so output from the five
   * subscriptions can be told apart.
   */
  private static class MyHandler implements ReplyHandler
  {
    String name;

    MyHandler(String ii)
    {
      this.name = ii;
    }

    /**
     * Prints the handler tag first, then the request and the received value.
     */
    @Override
    public void handleReply(Request request, Data value)
    {
      System.out.println("Handle-" + name);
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
     * The interface declares one overload per exception type. All seven forward to showError, so
     * every failure prints the same way.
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
     * If the exception carries no message, getMessage returns null and the string concatenation
     * prints "null".
     */
    private void showError(Request request, Exception e)
    {
      System.out.println("ERROR " + request.toString() + " : " + e.getMessage());
    }
  };
}
