/*
 * Mutable struct of three strings, a device name, a property name and a cycle selector, each
 * defaulting to the empty string.
 */
package cern.cmw.corba.rda;

/**
* rda/IOPoint.java .
* CORBA Struct
*/

public final class IOPoint implements org.omg.CORBA.portable.IDLEntity
{
  public String deviceName = "";
  public String propertyName = "";
  public String cycleSelector = "";

  public IOPoint ()
  {
  } // ctor

  public IOPoint (String _deviceName, String _propertyName, String _cycleSelector)
  {
    deviceName = _deviceName;
    propertyName = _propertyName;
    cycleSelector = _cycleSelector;
  } // ctor

} // class IOPoint
