package cern.cmw.corba.dir;

import cern.cmw.corba.admin.ServerAdminOperations;
import cern.cmw.corba.cmw.BadParameter;
import cern.cmw.corba.cmw.InternalException;

/**
 * 
 * Description:
 * The Directory interface gives access to the directory server specific services. 
 * It is implemented by the Directory server and can be browsed in the naming service 
 * under the "DIR" entry.
 */
public interface DirectoryOperations extends ServerAdminOperations {
    
    /**
     * The serverName function will fill-in the information of the server for a given device name
     *
     * @param device_name the name of the device to resolve
     *
     * @return a description of the server connection parameters
     *
     * @throws InternalException Thrown if there is a server error
     * @throws BadParameter Thrown if given device name contains wrong data
     */
    public String serverName(String device_name) throws InternalException, BadParameter;
    
    /**
     * Return a set of {@link DeviceServerEntry} given a Dev// query.
     *
     * @param input The Dev// query
     *
     * @return a set of {@link DeviceServerEntry}
     *
     * @throws InternalException Thrown if there is a server error
     * @throws BadParameter Thrown if given device name contains wrong data
     */
    public DeviceServerEntry[] serverNamesResolve(String input) throws InternalException, BadParameter;
}
