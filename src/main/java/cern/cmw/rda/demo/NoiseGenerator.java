package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.IOError;
import cern.cmw.TypeMismatch;
import cern.cmw.rda.server.IOPoint;
import cern.cmw.rda.server.ValueChangeListener;

import java.util.Vector;

/**
 * A 'noise generator' demonstrates the core processing logic used by various tests.
 * <p>
 * The NG provides the following properties:
 * <dl>
 * <dt>CCV (Commanded Control Value):</dt>
 * <dd>can be freely SET, its current value can be read and monitored. The updates are sent immediately.</dd>
 * <dt>AQN (Aquired Noisy value):</dt>
 * <dd>cannot be set, its current value can be read and monitored. Updates are flagged as changed only when the value
 * moves by more than the deadband. When value is out of [0 ... 100] range, I/O error is returned (read and/or
 * monitoring). </dd>
 * </dl>
 */
public class NoiseGenerator
{

  /**
   * AQN updates count as changed only when the value moves by more than this; 50.0 to 50.8 is
   * unchanged, 50.0 to 51.5 is changed.
   */
  private static final double DEADBAND = 1.0;

  private final Vector<ValueChangeListener> aqnListeners;
  private final Vector<ValueChangeListener> ccvListeners;

  private double aqn = 50.0;
  private long timestamp = 0L;
  private IOError error = null;

  private double ccv = 50.0;

  NoiseGenerator()
  {
    aqnListeners = new Vector<ValueChangeListener>(10);
    ccvListeners = new Vector<ValueChangeListener>(10);
  }

  public synchronized void update()
  {
    // Noise is in [-5, 5), so AQN stays within 5 of CCV.
    double noise = Math.random() * 10.0 - 5.0;
    double newValue = ccv + noise;
    boolean hasChanged = false;
    if (Math.abs(aqn - newValue) > DEADBAND)
    {
      hasChanged = true;
    }
    // The error is reset on each update, so a value back in range clears it.
    error = null;
    if (newValue < 0)
    {
      error = new IOError("TEST", 555, "Underrange", null);
    }
    else if (newValue > 100.0)
    {
      error = new IOError("TEST", 777, "Overrange", null);
    }
    // Out-of-range values keep the previous AQN and timestamp, so get reports the error while it
    // lasts.
    if (error == null)
    {
      aqn = newValue;
      timestamp = System.currentTimeMillis();
    }
    for (ValueChangeListener l : aqnListeners)
    {
      if (error == null)
      {
        // The changed flag compares against the previous AQN, which is also the last good value
        // while in error.
        l.valueUpdated(null, pack(newValue, timestamp), hasChanged);
      }
      else
      {
        l.ioFailed(error);
      }
    }
  }

  private static Data pack(double value, long timestamp)
  {
    Data data = new Data();
    data.insert(value);
    // A zero timestamp omits the field, so CCV and TIME carry only a value.
    if (timestamp > 0L)
    {
      data.insert("timestamp", (double) timestamp);
    }
    return data;
  }

  public synchronized Data get(IOPoint iop, Data context) throws BadParameter, IOError
  {
    String prop = iop.getPropertyName();
    Data result = null;
    if (prop.equals("AQN"))
    {
      if (this.error != null)
      {
        // AQN reads fail with the same error the last update produced.
        throw this.error;
      }
      result = pack(this.aqn, this.timestamp);
    }
    else if (prop.equals("CCV"))
    {
      result = pack(this.ccv, 0L);
    }
    else if (prop.equals("TIME"))
    {
      // TIME reports the current time as a double with no timestamp field.
      double t = System.currentTimeMillis();
      result = pack(t, 0L);
    }
    else
    {
      throw new BadParameter("No such property");
    }
    return result;
  }

  public synchronized void set(IOPoint iop, Data value, Data context) throws BadParameter, IOError
  {
    String prop = iop.getPropertyName();
    if (prop.equals("AQN"))
    {
      // AQN cannot be 'set'
      throw new IOError("TEST", 111, "No write access", null);
    }
    else if (prop.equals("CCV"))
    {
      DataEntry val = value.get("value");
      if (val == null)
      {
        throw new BadParameter("No 'value' in data");
      }
      // -1.0 is only a placeholder, since a type mismatch throws before it is used.
      double newValue = -1.0;
      try
      {
        newValue = val.extractDouble();
      }
      catch (TypeMismatch ex)
      {
        throw new BadParameter("Bad value type (DOUBLE expected)");
      }
      // Accepts 0 to 100 inclusive; other values are rejected with the stored CCV unchanged.
      if (newValue < 0 || newValue > 100.0)
      {
        throw new BadParameter("Value out of range (0 ... 100)");
      }
      // Listeners are notified before ccv is assigned; the lock is held, so readers never see the
      // gap.
      for (ValueChangeListener l : ccvListeners)
      {
        l.valueUpdated(null, pack(newValue, 0L), true);
      }
      this.ccv = newValue;
    }
    else
    {
      throw new BadParameter("No such property");
    }
  }

  public synchronized void monitorOn(IOPoint iop, ValueChangeListener listener) throws BadParameter
  {
    String prop = iop.getPropertyName();
    if (prop.equals("AQN"))
    {
      aqnListeners.add(listener);
    }
    else if (prop.equals("CCV"))
    {
      ccvListeners.add(listener);
      // A new CCV listener gets the current value at once; AQN listeners wait for the next update.
      listener.valueUpdated(null, pack(ccv, 0L), true);
    }
    else
    {
      throw new BadParameter("No such property");
    }
  }

  public synchronized void monitorOff(IOPoint iop, ValueChangeListener listener)
  {
    String prop = iop.getPropertyName();
    if (prop.equals("AQN"))
    {
      aqnListeners.remove(listener);
    }
    else if (prop.equals("CCV"))
    {
      ccvListeners.remove(listener);
    }
  }
}
