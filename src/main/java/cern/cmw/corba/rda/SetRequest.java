package cern.cmw.corba.rda;

/**
 * 
 * CORBA Struct : SetRequest
 */
public final class SetRequest implements org.omg.CORBA.portable.IDLEntity 
{
  /**
   * Structure member id
   */
  public int id = 0;
  
  /**
   * Structure member iop
   */
  public cern.cmw.corba.rda.IOPoint iop = null;
  
  /**
   * Structure member ctx
   */
  public cern.cmw.corba.cmw.DataEntry ctx [] = null;
  
  /**
   * Structure member value
   */
  public cern.cmw.corba.cmw.DataEntry value [] = null;
  
  /**
   * Default constructor
   */
  public SetRequest()
  { }
  
  /**
   * SetRequest constructor
   * @param id id
   * @param iop iop
   * @param ctx ctx
   * @param value value
   */
  public SetRequest(int id, cern.cmw.corba.rda.IOPoint iop, cern.cmw.corba.cmw.DataEntry [] ctx, cern.cmw.corba.cmw.DataEntry [] value)
  {
    // Arrays are stored by reference, not copied; later changes by the caller show through.
    this.id = id;
    this.iop = iop;
    this.ctx = ctx;
    this.value = value;
  }
}
