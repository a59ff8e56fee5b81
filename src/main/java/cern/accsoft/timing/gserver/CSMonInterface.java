package cern.accsoft.timing.gserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Defines the methods for an internal monitor that works independently
 * from an CSApp Object
 */
public interface CSMonInterface extends Remote
{

    /**
     *
     * Set the CSAppInterface
     *
     * @param app the instance of the server application object to supervise
     * @throws java.rmi.RemoteException
     */
    void setSrvApplic(CSAppInterface app) throws RemoteException;

	/**
	 * Get associated name.
	 *
	 * @return the name
	 * @throws java.rmi.RemoteException
	 */
	String getName() throws RemoteException;

}
