package cern.accsoft.timing.gserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CSManager extends Remote
{

	/**
	 * Prefix of the registry name of every manager, e.g. "CS01_TGM_env_net".
	 */
	public final static String NAME_PREFIX="CS01_";

    /**
     * Get global system info.
     *
     * @return Instance of Class SystemInfo which holds info.
     * @exception RemoteException
     */
    CSSystemInfo getSystemInfo() throws RemoteException;

    /**
     * Return an array of FULL NAMES of remote servers plus the manager itself.
     *
     * @return array of names
     * @exception RemoteException
     */
    String [] getRemoteSrvApplicNames() throws RemoteException;



}
