/*
 * Mutable struct holding a success flag, a DataEntry array and an error cause string; the
 * no-argument constructor leaves them false, null and empty.
 */
package cern.cmw.corba.rda;

/**
* rda/GetResult.java .
* CORBA Struct
*/

public final class GetResult implements org.omg.CORBA.portable.IDLEntity
{
  public boolean success = false;
  public cern.cmw.corba.cmw.DataEntry value[] = null;
  public String errorCause = "";

  public GetResult ()
  {
  } // ctor

  public GetResult (boolean _success, cern.cmw.corba.cmw.DataEntry[] _value, String _errorCause)
  {
    success = _success;
    value = _value;
    errorCause = _errorCause;
  } // ctor

} // class GetResult
