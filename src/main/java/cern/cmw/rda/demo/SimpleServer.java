/*
 * Serves 99 devices, TSTGM.DEV2 through TSTGM.DEV100, from a map of SimpleDevice instances. Each
 * get, set, monitorOn and monitorOff call looks up the device by the IOPoint's device name and
 * delegates to it. An updater thread started in the constructor pushes a fresh random value to
 * each device's listeners about once per second. Unknown device names raise BadParameter, except
 * in monitorOff, which prints the stack trace instead.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Example implementation of a RDA DeviceServer.
 * <p/>
 * <p>
 * This server implements a lot of CMW devices, but behind the scene it has only one device implementation. The
 * device implementation here is SimpleDevice.
 * <p/>
 * <p>
 * The device names start with 'TSTGM.DEV2' to 'TSTGM.DEV100'
 * <p/>
 * <p>
 * Parameters: server name [trace level]
 */
public final class SimpleServer extends DeviceServerBase implements Runnable
{
  /**
   * Filled only in the constructor and not modified afterwards; both the updater thread and
   * request handlers read it.
   */
  private final Map<String, SimpleDevice> devices;

  private final Thread updater;

  private SimpleServer(String name) throws InternalException
  {
    super(name);
    this.devices = new HashMap<String, SimpleDevice>();

    // The loop runs from 2 to 100 inclusive, giving 99 entries.
    for (int i = 2; i <= 100; i++)
    {
      SimpleDevice device = new SimpleDevice();
      String deviceName = "TSTGM.DEV" + i;
      devices.put(deviceName, device);
    }
    // The update loop starts as soon as the object is built, before main calls runServer.
    updater = new Thread(this, "UPDATER");
    updater.start();
  }

  private SimpleDevice findDevice(String name) throws BadParameter
  {
    SimpleDevice device = devices.get(name);
    // Lookup by exact name, so "TSTGM.DEV1" or any other unlisted name is rejected.
    if (device == null) throw new BadParameter("Device '" + name + "' not found");
    return device;
  }

  @Override
  public Data get(IOPoint iop, Data context) throws BadParameter, IOError
  {
    SimpleDevice device = findDevice(iop.getDeviceName());
    return device.get(iop, context);
  }

  @Override
  public void set(IOPoint iop, Data value, Data context) throws BadParameter, IOError
  {
    SimpleDevice device = findDevice(iop.getDeviceName());
    device.set(iop, value, context);
  }

  @Override
  public void monitorOn(IOPoint iop, ValueChangeListener listener) throws BadParameter
  {
    SimpleDevice device = findDevice(iop.getDeviceName());
    device.monitorOn(iop, listener);
  }

  @Override
  public void monitorOff(IOPoint iop, ValueChangeListener listener)
  {
    // monitorOff declares no checked exceptions, so the BadParameter from findDevice is caught and
    // printed here.
    try
    {
      SimpleDevice device = findDevice(iop.getDeviceName());
      device.monitorOff(iop, listener);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  @Override
  public void run()
  {
    // This loop never ends. An interrupt is only printed, after which the next round of updates
    // runs.
    while (true)
    {
      for (SimpleDevice device : devices.values())
      {
        device.update();
      }
      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException ex)
      {
        System.out.println("Interrupted");
      }
    }
  }

  public static void main(String[] args) throws Exception
  {
    // Without arguments, usage is printed and the program exits with status 0.
    if (args.length == 0)
    {
      System.out.println("Missing command-line arguments");
      System.out.println("Expected: <server name> [trace level]");
      System.exit(0);
    }
    try
    {
      // Configuration is loaded before the server object is constructed.
      Config.load();
      SimpleServer server = new SimpleServer(args[0]);
      server.runServer();
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
    System.exit(0);
  }

  private static class SimpleDevice
  {

    /**
     * A single static generator is shared by all 99 devices.
     */
    private static final Random RND = new Random();

    private final List<ValueChangeListener> listeners;

    /**
     * Stays at 0 until the first update, so values produced before then carry no timestamp.
     */
    private long lastUpdate = 0L;

    SimpleDevice()
    {
      listeners = new ArrayList<ValueChangeListener>();
    }

    /**
     * Every listener gets the same new value with the changed flag set to true, stamped with this
     * update's time.
     */
    public synchronized void update()
    {
      lastUpdate = System.currentTimeMillis();
      double newValue = RND.nextDouble();
      for (ValueChangeListener l : listeners)
      {
        l.valueUpdated(null, pack(newValue, lastUpdate), true);
      }
    }

    public synchronized Data get(IOPoint iop, Data context) throws BadParameter, IOError
    {
      // Returns a fresh random number in [0, 1), not the last value pushed to listeners; the
      // timestamp is that of the last update.
      return pack(RND.nextDouble(), lastUpdate);
    }

    public synchronized void set(IOPoint iop, Data value, Data context) throws BadParameter, IOError
    {
    }

    public synchronized void monitorOn(IOPoint iop, ValueChangeListener listener) throws BadParameter
    {
      listeners.add(listener);
      // The listener immediately gets an initial value; with timestamp 0.0, pack adds no timestamp
      // field.
      listener.valueUpdated(null, pack(RND.nextDouble(), 0.0), true);
    }

    public synchronized void monitorOff(IOPoint iop, ValueChangeListener listener)
    {
      listeners.remove(listener);
    }

    /**
     * A timestamp field is added only when timestamp is positive, so 0.0 yields a value-only Data.
     */
    private static Data pack(double value, double timestamp)
    {
      Data data = new Data();
      data.insert(value);
      if (timestamp > 0.0)
      {
        data.insert("timestamp", timestamp);
      }
      return data;
    }
  }
}
