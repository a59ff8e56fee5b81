/*
 * Mutable struct of an int id, an IOPoint and an onChange flag, defaulting to 0, null and false;
 * the full constructor assigns all three as given.
 */
package cern.cmw.corba.rda;

/**
* rda/MonRequest.java .
* CORBA Struct
*/

public final class MonRequest implements org.omg.CORBA.portable.IDLEntity
{
  public int id = 0;
  public cern.cmw.corba.rda.IOPoint iop = null;
  public boolean onChange = false;

  public MonRequest ()
  {
  } // ctor

  public MonRequest (int _id, cern.cmw.corba.rda.IOPoint _iop, boolean _onChange)
  {
    id = _id;
    iop = _iop;
    onChange = _onChange;
  } // ctor

} // class MonRequest
