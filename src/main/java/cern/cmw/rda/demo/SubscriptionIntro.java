package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.Subscription;

public class SubscriptionIntro
{
  public static void main(String[] args) throws InterruptedException
  {
    // Built without a cycle selector and never started or kept: the Subscription constructor
    // starts it.
    new Subscription("CPS.TGM", "SCCHIST")
    {
      @Override
      protected void handleValue(Data value)
      {
        System.out.println("\nLAST SUPERCYCLE\n" + value);
      }

      @Override
      protected void handleError(IOError ex)
      {
        System.out.println(ex);
      }
    };
    // The subscription runs on daemon threads; main waits thirty seconds for the updates.
    Thread.sleep(30000);
    System.exit(0);
  }
}
