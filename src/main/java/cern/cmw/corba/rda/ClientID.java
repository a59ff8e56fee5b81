/*
 * Plain CORBA struct holding a client's host, user and OS names, process id and DataEntry context.
 * ClientIDHelper marshals these fields in declaration order.
 */
package cern.cmw.corba.rda;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Client IDL
 */
public final class ClientID implements IDLEntity 
{
    public String hostName = "";
    public String userName = ""; 
    public String osName  = "";
    public int pid;
    /**
     * Unlike the three strings, ctx stays null under the default constructor.
     */
    public cern.cmw.corba.cmw.DataEntry[] ctx;
    public ClientID()
    {
    } 
    public ClientID(String _hostName, String _userName, String _osName, int _pid, cern.cmw.corba.cmw.DataEntry[] _ctx)
    {
        hostName = _hostName;
        userName = _userName;
        osName  = _osName;
        pid = _pid;
        ctx = _ctx;
    }
}
