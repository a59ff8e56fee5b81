package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

/**
 * Simple application to set the value to a property.
 * <p>
 * Demonstrates the RDA set() method.
 * 
 */
public class SetAsync extends Example
{

  public static void main(String[] args)
  {
    setParameters(args);
    try
    {
      RDAService rda = RDAService.init();
      DeviceHandle device = rda.getDeviceHandle(deviceName);
      // An empty Data is sent as is unless fields are added here.
      Data dataToSet = new Data();
      // ...put some data here
      SimpleReplyHandler rh = new SimpleReplyHandler();
      device.set(property, cycle, dataToSet, rh);
      // Blocks until the handler reports a reply or an error, then exits.
      synchronized (rh)
      {
        while (!rh.replied)
        {
          rh.wait();
        }
      } // wait for the result
    }
    catch (Throwable ex)
    {
      System.out.println("Error: " + ex);
    }
    System.exit(0);
  }
}
