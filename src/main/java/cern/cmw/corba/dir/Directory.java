package cern.cmw.corba.dir;

import cern.cmw.corba.admin.ServerAdmin;

import org.omg.CORBA.portable.IDLEntity;

/**
 * 
 * Description:
 * The Directory interface gives access to the directory server specific services. 
 * It is implemented by the Directory server and can be browsed in the naming service 
 * under the "DIR" entry.
 */
public interface Directory extends DirectoryOperations, org.omg.CORBA.Object, IDLEntity, ServerAdmin {
}
