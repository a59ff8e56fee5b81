/*
 * Serves ConnectionAdmin requests on the server side: the ORB calls _invoke with an operation
 * name, m_opsHash turns it into a case index, and that case calls the subclass's implementation
 * and marshals the result into a normal reply. Neither operation takes arguments, so _input is
 * never read.
 */
package cern.cmw.corba.admin;

/**
* IDL admin interface to a CMW Connection.
*/

public abstract class ConnectionAdminPOA extends org.omg.PortableServer.Servant
 implements org.omg.CORBA.portable.InvokeHandler, cern.cmw.corba.admin.ConnectionAdminOperations
{


  /**
   * Maps operation names to the case labels in _invoke; the numbers carry no other meaning and
   * must stay in step with the switch.
   */
  private static final java.util.Hashtable m_opsHash = new java.util.Hashtable();
  static
  {
    m_opsHash.put ( "getState", new Integer(0));
    m_opsHash.put ( "getClientInformation", new Integer(1));
  }

  public cern.cmw.corba.admin.ConnectionAdmin _this() 
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.narrow(
    super._this_object());
  }

  public cern.cmw.corba.admin.ConnectionAdmin _this(org.omg.CORBA.ORB orb) 
  {
    return cern.cmw.corba.admin.ConnectionAdminHelper.narrow(
    super._this_object(orb));
  }
  

  public org.omg.CORBA.portable.OutputStream _invoke(String method, 
        org.omg.CORBA.portable.InputStream _input,
        org.omg.CORBA.portable.ResponseHandler handler)
    throws org.omg.CORBA.SystemException
  {
    org.omg.CORBA.portable.OutputStream _out = null;


    Integer opsIndex = (Integer)m_opsHash.get ( method );
    // A name that is not in the table raises BAD_OPERATION before any reply stream is created.
    if(null == opsIndex)
        throw new org.omg.CORBA.BAD_OPERATION(method + " not found");

    switch ( opsIndex.intValue() )
    {

       case 0: // admin/ConnectionAdmin/getState
       {

          _out = handler.createReply();
          cern.cmw.corba.cmw.DataHelper.write (_out, getState());
          break;
       }

       case 1: // admin/ConnectionAdmin/getClientInformation
       {

          // For example, "getClientInformation" looks up index 1, so the ClientInformation
          // returned by the subclass is written through its helper.
          _out = handler.createReply();
          cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformationHelper.write (_out, getClientInformation());
          break;
       }

    }
    return _out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private String[] __ids = {
    "IDL:admin/ConnectionAdmin:1.0"};

  /**
   * Whatever POA or object id is passed, the answer is __ids, whose one repository id equals
   * ConnectionAdminHelper.id().
   */
  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
  {
    return __ids;
  }

} // class ConnectionAdminPOA
