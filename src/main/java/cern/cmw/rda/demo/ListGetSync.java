/*
 * Runs five get requests in one listGet call and prints each result. Each request has its own
 * device/property pair, boolean context flag and cycle selector, and one list-level context is
 * shared by all. After the call, each entry's value or exception is read back from the same array
 * that was passed in. Any throwable is printed, and the program then exits.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.RDAService;

public class ListGetSync extends Example
{
  public static void main(String[] args)
  {
    try
    {
      RDAService rda = RDAService.init();

      // prepare the request list
      int noOfEntries = 5;
      // Every slot from 0 to noOfEntries-1 is filled by the loop below before the array is handed
      // to listGet.
      GetEntry[] list = new GetEntry[noOfEntries];

      // add some entries for the list request
      for (int i = 0; i < noOfEntries; i++)
      {
        String ii = new Integer(i).toString();
        GetEntry entry = new GetEntry("device" + ii, "property" + ii);
        Data ctx = new Data();
        // Each entry's context holds one key named after its index, so entry 2 carries "ctx2" =
        // true.
        ctx.insert("ctx" + ii, true);
        entry.setContext(ctx);
        entry.setCycleSelector("cycle" + ii);
        list[i] = entry;
      }

      // set the list request context
      Data ctx = new Data();
      // This context applies to the list request as a whole and is separate from the per-entry
      // contexts set above.
      ctx.insert("ctx", 111.111);

      // execute the request
      rda.listGet(ctx, list);

      // print all results
      for (GetEntry e : list)
      {
        // Outcomes are checked per entry, so one failed entry does not stop the others from
        // printing.
        if (e.hasSucceeded())
        {
          System.out.println(e.getValue());
        }
        else
        {
          e.getException().printStackTrace();
        }
      }
    }
    catch (Throwable ex)
    {
      System.out.println("Error: " + ex);
      ex.printStackTrace();
    }
    // Reached after both success and the catch, so the exit status is 0 either way.
    System.exit(0);
  }
}
