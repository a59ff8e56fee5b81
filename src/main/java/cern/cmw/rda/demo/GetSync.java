/*
 * Reads one property synchronously, passing a context that holds device and pulse values, and
 * prints the result.
 */
package cern.cmw.rda.demo;

import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

public class GetSync extends Example {

  public static void main(String[] args) {

    // The command-line arguments are replaced by three fixed values, so setParameters also sets
    // the cycle selector.
    args = new String[] { "ER.BCTDC", "Sampler", "LEI.USER.LIN3MEAS" };
    setParameters(args);

    try {
      RDAService rda = RDAService.init();
      DeviceHandle device = rda.getDeviceHandle(deviceName);

      Data ctx = new Data();
      ctx.insert("device", 1);
      ctx.insert("pulse", 1);
      Data value = device.get(property, cycle, ctx);
      System.out.println(value);
      System.out.println();
    } catch (Throwable ex) {
      System.out.println("Error: " + ex);
    }

    System.exit(0);
  }

}
