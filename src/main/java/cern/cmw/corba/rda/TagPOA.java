package cern.cmw.corba.rda;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;

/** 
 * 
 * This class represents the Tag
 */
public abstract class TagPOA
  extends org.omg.PortableServer.Servant
  implements InvokeHandler, TagOperations 
{
  /**
   * The only repository id this servant reports in _all_interfaces.
   */
  private String[] ids = {TagHelper.id()};
  
  /**
   * I return the corba object this class implements
   * @return Tag
   */
  public Tag _this()
  {
    // Activates or looks up the servant through its POA, then narrows the reference.
    return TagHelper.narrow(_this_object());
  }
  
  /**
   * I return the corba object this class implements
   * @param orb the orb used to create the stub
   * @return Tag
   */
  public Tag _this(ORB orb)
  {
    return TagHelper.narrow(_this_object(orb));
  }
  
  /**
   * Invoke the right operation; Tag has none, so every call fails
   * @param method operation name
   * @param input input stream
   * @param handler response handler
   * @return output stream
   * @exception SystemException
   */
public OutputStream _invoke(String method, InputStream input, ResponseHandler handler)
   throws SystemException
  {
    OutputStream result = null;
  // Tag declares no operations, so every incoming request is rejected with BAD_OPERATION.
  throw new BAD_OPERATION(method + " not found");
  }
  
  /**
   * I return the interface ids the corba object implements
   */
  public String[] _all_interfaces(POA poa, byte [] objectId)
  {
    return ids;
  }
}
