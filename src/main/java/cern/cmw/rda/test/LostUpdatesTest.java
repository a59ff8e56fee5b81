/*
 * Opens one subscription to the "Logging" property of a device obtained with a second handle
 * argument "a". It keeps the subscription for 80 seconds while SubscriptionHandlerForLost receives
 * the updates, then closes it. Both loops run once, so only rqs[0] is filled and released. Any
 * Throwable is printed, and the program still exits with status 0.
 */
package cern.cmw.rda.test;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.SubscriptionRequest;

/**
 * Subscribes to a device property, waits for updates and then unsubscribes.
 */
public class LostUpdatesTest
{
    public static void main(String[] args)
    {
        try {
            RDAService rda = RDAService.init();
            
            for (int j = 0; j < 1; j++) {
                DeviceHandle device = rda.getDeviceHandle("LHC.BCTFR.A6R4.B1", "a");
                SubscriptionRequest[] rqs = new SubscriptionRequest[5];
                for (int i = 0; i < 1; i++) {
                    SubscriptionHandlerForLost handler = new SubscriptionHandlerForLost();
                    rqs[i] = device.monitorOn("Logging", false, handler);
                }
        
                // The subscription stays open for 80 seconds (80 * 1000 ms) before it is
                // cancelled.
                Thread.sleep(80 * 1000);
        
                for (int i = 0; i < 1; i++) {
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
