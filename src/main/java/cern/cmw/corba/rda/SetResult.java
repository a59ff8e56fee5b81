package cern.cmw.corba.rda;

/**
 * 
 * CORBA Struct : SetResult
 */
public final class SetResult implements org.omg.CORBA.portable.IDLEntity 
{
  /**
   * Structure member success
   */
  public boolean success = false;
  
  /**
   * Structure member errorCause
   */
  public String errorCause = "";
  
  /**
   * Default constructor
   */
  public SetResult()
  { }
  
  /**
   * SetResult constructor
   * @param success success
   * @param errorCause errorCause
   */
  public SetResult(boolean success, String errorCause)
  {
    // A null errorCause is kept here, but write cannot send it.
    this.success = success;
    this.errorCause = errorCause;
  }
}
