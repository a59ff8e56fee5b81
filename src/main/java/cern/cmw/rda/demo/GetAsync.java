package cern.cmw.rda.demo;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

public class GetAsync extends Example {

  public static void main(String[] args) {
    setParameters(args);
    try {
      RDAService rda = RDAService.init();
      DeviceHandle device = rda.getDeviceHandle(deviceName);
      SimpleReplyHandler rh = new SimpleReplyHandler();
      device.get(property, cycle, rh);
      synchronized(rh) {
        // Waits until the reply handler has reported the reply or an error, which may come
        // before this point.
        while (!rh.replied) {
          rh.wait();
        }
      }
    } catch (Throwable ex) {
      System.out.println("Error: " + ex);
    }
    
    System.exit(0);
  }

}
