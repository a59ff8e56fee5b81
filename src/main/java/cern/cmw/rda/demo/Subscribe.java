/*
 * Subscribes to the device, property and cycle given on the command line, printing each value and
 * any IO error. On the tenth value the handler cancels the subscription and then throws. Main
 * sleeps thirty seconds and then returns without System.exit; any throwable in main exits with
 * status 1.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.Subscription;

/**
 * Subscribes to some data, i.e. get informed about the property's value changes.
 */
public class Subscribe extends Example
{
  public static void main(String[] args)
  {
    setParameters(args);
    try
    {
      Subscription s = new Subscription(deviceName, property, cycle)
      {
        // Counts the values handled by this anonymous subscription; it is compared with 10 below.
        private int counter = 0;

        @Override
        protected void handleValue(Data value)
        {
          System.out.println("\nValue:\n" + value);
          counter++;
          if (counter == 10)
          {
            // Cancelling comes before the throw, so the subscription is already cancelled whatever
            // happens to the exception.
            cancel();
            throw new RuntimeException("Recevied enough updates");
          }
        }

        @Override
        protected void handleError(IOError error)
        {
          System.out.println("IO Error: " + error);
        }
      };
      s.start();
      // Main only sleeps here; the values are handled by the subscription's own callbacks.
      Thread.sleep(30000);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      System.exit(1);
    }
  }
}
