/*
 * Subscription subclass that counts incoming values down and wakes waiting threads once the count
 * runs out, optionally printing each value.
 */
package cern.cmw.rda.test.perf.wsMonitor;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.Subscription;

public class WsSubscription  extends Subscription{

  public int replyCount = 0;
  public boolean noPrint = true;
  String device;
  String property;
  String cycle;
  public WsSubscription(String device, String property, String when) {
	super(device, property, when, null, false, true);
	
	}
  /**
   * Handles client subscription reply.
   * @param value the reported value.
   */
  public synchronized void handleValue(Data value)
  {
	   // replyCount is public and falls by one per value; at zero or below, notifyAll wakes
	   // threads waiting on this object, which is why the method is synchronized.
	   replyCount--;  
	  if (!noPrint)
	  {
	    System.out.println("==> "+getDevice()+"/"+getProperty()+"/"+getCycle()+
	                       " - value ");
	    System.out.println(value.toString());
	    System.out.println();
	  }
	  
	  if( replyCount <= 0)
	    notifyAll();
  }

  /**
   * Errors are ignored and do not change replyCount, so no waiting thread is woken by a failure.
   */
  public synchronized void handleError(IOError error)
  {
  }


}
