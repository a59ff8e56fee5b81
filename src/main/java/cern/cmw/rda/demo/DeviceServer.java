/*
 * Serves 100 simulated devices named TST.DEV0 to TST.DEV99, each backed by a NoiseGenerator. get,
 * set and monitor calls go to the generator for the requested device name. A background thread
 * updates every generator about once a second and records the pass time in milliseconds. getState
 * publishes that time and getStatus turns it into a status. main loads the configuration, builds
 * the server and runs it.
 */
package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.rda.server.DeviceServerBase;
import cern.cmw.rda.server.IOPoint;
import cern.cmw.rda.server.ValueChangeListener;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class DeviceServer extends DeviceServerBase implements Runnable {

  private final Map<String, NoiseGenerator> devices;
  
  private final Thread updater;
  private long updateTime = 0;

  /**
   * The updater thread starts only after the device map is filled, so run iterates over all 100
   * generators from its first pass.
   */
  private DeviceServer(String name) throws InternalException {
    super(name);

    devices = new Hashtable<String, NoiseGenerator>(100);
    for (int i = 0; i < 100; i++) {
      NoiseGenerator device = new NoiseGenerator();
      String deviceName = "TST.DEV" + i;
      devices.put(deviceName, device);
    }
    updater = new Thread(this, "UPDATER");
    updater.start();
  }

  /**
   * Unknown names raise BadParameter, which get, set and monitorOn pass on to their caller.
   */
  private NoiseGenerator findDevice(String name) throws BadParameter {
    NoiseGenerator device = devices.get(name);
    if (device == null) throw new BadParameter("No such device");
    return device;
  }

  public Data get(IOPoint iop, Data context) throws BadParameter, IOError {
    NoiseGenerator device = findDevice(iop.getDeviceName());
    return device.get(iop, context);
  }

  public void set(IOPoint iop, Data value, Data context) throws BadParameter, IOError {
    NoiseGenerator device = findDevice(iop.getDeviceName());
    device.set(iop, value, context);
  }
  
  public void monitorOn(IOPoint iop, ValueChangeListener listener) throws BadParameter {
    NoiseGenerator device =  findDevice(iop.getDeviceName());
    device.monitorOn(iop, listener);
  }
  
  /**
   * Unlike the other operations, an unknown device here is ignored and the call returns without
   * error.
   */
  public void monitorOff(IOPoint iop, ValueChangeListener listener) {
    NoiseGenerator device =  null;
    try {
      device = findDevice(iop.getDeviceName());
    } catch (Exception e) {
    }
    if (device == null) return;
    device.monitorOff(iop, listener);
  }
  
  public Data getState() {
    Data state = super.getState();
    
    state.insert("demo.updateTime", updateTime);
    
    return state;
  }
  
  /**
   * Thresholds on the last pass time: under 10 ms is green, 10 to 14 ms yellow, and 15 ms or more
   * red, so 12 ms gives yellow. The result is whichever of this and the base status has the larger
   * getValue.
   */
  public Status getStatus() {
    Status myStatus;
    if (updateTime < 10) {
      myStatus = Status.GREEN;
    } else if (updateTime < 15) {
      myStatus = Status.YELLOW;
    } else {
      myStatus = Status.RED;
    }
    
    Status result = super.getStatus();
    if (myStatus.getValue() > result.getValue()) result = myStatus;
    
    return result;
  }

  public void run() {
    while (true) {
      Iterator<NoiseGenerator> devList = devices.values().iterator();

      long start = System.currentTimeMillis();
      
      while (devList.hasNext()) {
        NoiseGenerator device = devList.next();
        device.update();
      }
      
      // Written here by the updater thread and read by getState and getStatus when the server
      // calls them.
      updateTime = System.currentTimeMillis() - start;
      
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }      
    }    
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
       System.out.println("Missing command-line arguments");
       System.out.println("Expected: <server name> [trace level]");
       System.exit(0);
    }
    
    try {
      Config.load();
      DeviceServer server = new DeviceServer(args[0]);
      server.runServer();            
    } catch (Exception ex) {
      System.out.println(ex);
    }
    System.exit(0);
  }

}
