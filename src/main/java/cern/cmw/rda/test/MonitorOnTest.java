/*
 * Runs ten rounds. Each round gets a device handle, opens five "Logging" subscriptions each with
 * its own printing SubscriptionHandler, waits 8 seconds, and then closes all five with monitorOff.
 * Any Throwable is printed and the program still exits with status 0.
 */
package cern.cmw.rda.test;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.SubscriptionRequest;

/**
 * Repeatedly opens several subscriptions on the same device and closes them again.
 */
public class MonitorOnTest
{
    public static void main(String[] args)
    {
        try {
            RDAService rda = RDAService.init();
            
            for (int j = 0; j < 10; j++) {
                DeviceHandle device = rda.getDeviceHandle("LHC.BCTFR.A6R4.B1");
                SubscriptionRequest[] rqs = new SubscriptionRequest[5];
                for (int i = 0; i < 5; i++) {
                    SubscriptionHandler handler = new SubscriptionHandler();
                    rqs[i] = device.monitorOn("Logging", false, handler);
                }
        
                // Updates arriving during these 8 seconds are printed by the handlers.
                Thread.sleep(8 * 1000);
        
                // Each request returned by monitorOn is handed back to monitorOff on the same
                // device handle.
                for (int i = 0; i < 5; i++) {
                    device.monitorOff(rqs[i]);
                }
            }
        }
        catch (Throwable ex) {
            System.out.println("error: " + ex);
        }
        System.exit(0);
    }

}
