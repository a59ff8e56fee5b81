package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.Subscription;

public class SubscriptionIntro
{
  public static void main(String[] args)
  {
    // Built without a cycle selector and never started or kept, so it depends on the Subscription
    // constructor to do anything.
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
  }
}
