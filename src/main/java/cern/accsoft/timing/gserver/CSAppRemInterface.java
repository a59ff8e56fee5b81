package cern.accsoft.timing.gserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the remote interface
 */
public interface CSAppRemInterface extends Remote
{

    /**
     * Get the state of an instance.
     * Note: This method throws a remote exception
     * @return the state
     * @throws java.rmi.RemoteException
     */
    int getState() throws RemoteException;
}
