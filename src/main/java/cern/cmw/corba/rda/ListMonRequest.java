/*
 * Mutable struct of an int array of ids, device name and property name string arrays, and one
 * cycle selector string; arrays default to null, the selector to empty.
 */
package cern.cmw.corba.rda;

/**
* rda/ListMonRequest.java .
* CORBA Struct
*/

public final class ListMonRequest implements org.omg.CORBA.portable.IDLEntity
{
  public int ids[] = null;
  public String deviceNames[] = null;
  public String propertyNames[] = null;
  public String cycleSelector = "";

  public ListMonRequest ()
  {
  } // ctor

  public ListMonRequest (int[] _ids, String[] _deviceNames, String[] _propertyNames, String _cycleSelector)
  {
    ids = _ids;
    deviceNames = _deviceNames;
    propertyNames = _propertyNames;
    cycleSelector = _cycleSelector;
  } // ctor

} // class ListMonRequest
