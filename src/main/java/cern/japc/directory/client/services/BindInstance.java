package cern.japc.directory.client.services;

import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;
import cern.japc.directory.client.DirectoryLocator;
import cern.japc.directory.client.spi.ServerInfoUtil;

import java.util.HashMap;
import java.util.Properties;

/**
 * Common abstract class for the service binding classes generated from directory definition.
 */
public abstract class BindInstance
{
    /**
     * Ensures that such directory service already exists.
     * 
     * @return <code>true</code> if it exists and information is consistent with the expected
     * @throws DirectoryException Other directory exceptions
     * @throws OperationFailedException Operation not understood by the manager or other errors
     */
    public boolean checkExisting() throws OperationFailedException, DirectoryException
    {
        System.out.println("Asking for " + getClass().getSimpleName());
        // The lookup key is the subclass's simple name, so each subclass must be named exactly
        // like the directory service it binds.
        ServerInfo remoteInfo = DirectoryLocator.get().getServerInfo(getClass().getSimpleName());
        System.out.println(remoteInfo);
        if(remoteInfo.equals(ServerInfoUtil.getServerInfo(new Properties[] { getServerInfo() })))
        {
            return true;
        }
        return false;
    }
    
    public abstract Properties getServerInfo();

    /**
     * This is a shared static HashMap with no synchronization, so callers must guard access
     * themselves if several threads use it.
     */
    public static HashMap<String, BindInstance> globalList = new   HashMap<String, BindInstance>();
	@Override
	public String toString() {
		// Concatenating with "" turns a null result from getServerInfo() into the text "null"
		// instead of throwing.
		return getServerInfo()+ "";
	}

}
