/*
 * Performs the same five-way get with the string-list form of listGet. Each parameter is a
 * "deviceN/propertyN" string, one context covers the whole request, and the reply is a list of
 * GetElement results. A result whose value is null is treated as failed, and its errorCause is
 * printed instead.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.rda.client.IRDAService;
import cern.cmw.rda.client.RDAService;

import java.util.ArrayList;
import java.util.List;

public class ListGetSyncOld extends Example
{
  public static void main(String[] args)
  {
    try
    {
      RDAService rda = RDAService.init();

      List<String> parameters = new ArrayList<String>();
      for (int i = 0; i < 5; i++)
      {
        // For example, i = 3 yields "device3/property3".
        parameters.add("device" + i + "/property" + i);
      }

      Data ctx = new Data();
      ctx.insert("ctx0", true);
      List<IRDAService.GetElement> result = rda.listGet(parameters, "", ctx);

      for (IRDAService.GetElement e : result)
      {
        // A null value is the only failure test here; errorCause is printed without being checked.
        if (e.value != null)
        {
          System.out.println(e.value);
        }
        else
        {
          System.out.println(e.errorCause);
        }
        System.out.println();
      }
    }
    catch (Throwable ex)
    {
      System.out.println("Error: " + ex);
      ex.printStackTrace();
    }
    System.exit(0);
  }
}
