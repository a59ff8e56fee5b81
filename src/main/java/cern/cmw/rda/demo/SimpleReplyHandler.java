package cern.cmw.rda.demo;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionRequest;

/** Simplest reply handler. Does nothing but print the result value to the System.out. */
public class SimpleReplyHandler extends ReplyAdapter
{
  /**
   * Set by the first reply, set completion or error, so a waiter that comes too late for the
   * notification still sees it has arrived.
   */
  boolean replied = false;

  /**
   * Synchronized so notifyAll runs holding the monitor waiting threads block on.
   */
  @Override
  public synchronized void handleReply(Request request, Data value)
  {
    System.out.println(value);
    System.out.println();
    replied = true;
    // Wakes threads waiting on this handler after each reply.
    notifyAll();
  }

  @Override
  public synchronized void done(SetRequest request)
  {
    System.out.println("Set done");
    replied = true;
    notifyAll();
  }

  @Override
  public synchronized void handleError(Request request, CmwException exception)
  {
    System.out.println("Error: " + exception);
    replied = true;
    // Errors also wake waiters, so a failed request cannot leave the caller waiting forever.
    notifyAll();
  }

  @Override
  public void disconnected(SubscriptionRequest request)
  {
    System.out.println("DISCONNECTED FROM DATA SOURCE");
  }

  @Override
  public void reconnected(SubscriptionRequest request)
  {
    System.out.println("RECONNECTED TO DATA SOURCE");
  }

  @Override
  public void cancelled(SubscriptionRequest request)
  {
    System.out.println("SUBSCRIPTION CANCELLED");
  }
}
