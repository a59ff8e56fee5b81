/*
 * Mutable struct of an int id, an IOPoint, an onChange flag and a DataEntry context array; the
 * no-argument constructor leaves them 0, null, false and null.
 */
package cern.cmw.corba.rda;

/**
* rda/MonCompleteRequest.java .
* CORBA Struct
*/

public final class MonCompleteRequest implements org.omg.CORBA.portable.IDLEntity
{
  public int id = 0;
  public cern.cmw.corba.rda.IOPoint iop = null;
  public boolean onChange = false;
  public cern.cmw.corba.cmw.DataEntry ctx[] = null;

  public MonCompleteRequest ()
  {
  } // ctor

  public MonCompleteRequest (int _id, cern.cmw.corba.rda.IOPoint _iop, boolean _onChange, cern.cmw.corba.cmw.DataEntry[] _ctx)
  {
    id = _id;
    iop = _iop;
    onChange = _onChange;
    ctx = _ctx;
  } // ctor

} // class MonCompleteRequest
