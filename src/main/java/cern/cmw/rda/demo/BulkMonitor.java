/*
 * Subscribes one shared reply handler to the DUMMY property of a set of devices, each on its own
 * server, and logs the ts value of each reply. It also registers a block-detection callback for
 * server connections that logs an error when a block is reported. Once the main thread is
 * interrupted it cancels the subscriptions. Any Throwable is logged, and the process exits with
 * status 0 either way.
 */
package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.TypeMismatch;
import cern.cmw.rda.BlockDetectionCallback;
import cern.cmw.rda.BlockDetector;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BulkMonitor extends Example {
  final static Logger LOGGER = LoggerFactory.getLogger(BulkMonitor.class);

  public static void main(String[] args) {
    // Number of device and server pairs; with 1 the only device is dummy0 on TEST.SERVER0.
    int numberOfConnections = 1;

    try {

      RDAService rda = RDAService.init();
      DeviceHandle[] devices = new DeviceHandle[numberOfConnections];
      for (int i = 0; i < numberOfConnections; i++) {
        devices[i] = rda.getDeviceHandle("dummy" + i, "TEST.SERVER" + i);
      }

      // create a reply handler to handle the incoming reply stream
      ReplyAdapter rh = new MyReplyHandler();

      SubscriptionRequest[] requests = new SubscriptionRequest[numberOfConnections];
      // subscribe to new events
      for (int i = 0; i < numberOfConnections; i++) {
        requests[i] = devices[i].monitorOn("DUMMY", null, false, rh);
      }

      BlockDetector.getInstance(BlockDetector.DetectorType.SERVER_CONNECTION).registerCallback(new BlockDetectionCallback() {

        @Override
        public void gotBlocked(String connectionDetails) {
          LOGGER.error("************** got blocked on " + connectionDetails);
        }
      });

      // keep running until interrupted
      boolean running = true;
      // Only an interrupt of the main thread ends this wait and leads on to the unsubscribe step.
      while (running) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
          running = false;
        }
      }

      // unsubscribe
      for (int i = 0; i < numberOfConnections; i++) {
        devices[i].monitorOff(requests[i]);
      }

    } catch (Throwable ex) {
      LOGGER.error("FATAL Error: " + ex, ex);
    }
    System.exit(0);
  }

  /**
   * One instance serves every subscription, so handleReply and handleError are synchronized and
   * run one call at a time on it.
   */
  static class MyReplyHandler extends ReplyAdapter {

    /**
     * This is the place for reply processing
     */
    public synchronized void handleReply(Request request, Data value) {
      try {
        // A reply without a readable long ts entry raises BadParameter or TypeMismatch; the error
        // is logged and the reply is dropped.
        long l = value.extractLong("ts");
        // The check avoids building the message string when info logging is off.
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info(Long.toString(l));
        }
      } catch (BadParameter e) {
        LOGGER.error(e.getMessage());
      } catch (TypeMismatch e) {
        LOGGER.error(e.getMessage());
      }
    }

    /**
     * This is the place for error handling
     */
    public synchronized void handleError(Request request, CmwException exception) {
      // logs the CMW exception
      LOGGER.error("Error: " + exception);
      LOGGER.error("*****");
    }

    public void disconnected(SubscriptionRequest request) {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("DISCONNECTED FROM DATA SOURCE");
      }
    }

    public void reconnected(SubscriptionRequest request) {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("RECONNECTED TO DATA SOURCE");
      }
    }

    public void cancelled(SubscriptionRequest request) {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("SUBSCRIPTION CANCELLED");
      }
    }
  }

}
