package cern.cmw.adm;

import cern.cmw.BadParameter;
import cern.cmw.InternalException;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryClientBuilder;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.rda.corba.Util;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.BAD_PARAM;

/**
 * CORBA Resolver service.
 */
public class CorbaResolver {
    /**
     * Time after which cache is invalidated.
     */
    private final static long CACHE_TIME_MS = 10000;

    /**
     * Resolved servers cache.
     */
    private static final Map<String, Object> CACHE = new HashMap<String, Object>();

    /**
     * Last cache flush time.
     */
    private static long lastFlush;

    /**
     * Directory client.
     */
    private final static DirectoryClient directoryClient;
    static {
        // The cache age is counted from class loading, so the first flush happens at least
        // CACHE_TIME_MS after that.
        lastFlush = System.currentTimeMillis();
        directoryClient = DirectoryClientBuilder.newInstance().build();
    }

    /**
     * Resolves the server name to an <code>org.omg.CORBA.Object</code>. Optionally uses the cache.
     */
    public static synchronized org.omg.CORBA.Object resolve(String serverName, boolean useCache) throws InternalException,
	    BadParameter {
	// Stays null only if the cache held a value of an unexpected type, in which case null is
	// returned.
	org.omg.CORBA.Object obj = null;
	if (useCache) {
	    long currentTime = System.currentTimeMillis();
	    // The whole cache is cleared at once when it is older than 10 s, not entry by entry; an
	    // entry added 9 s after a flush lives only about 1 s.
	    if ((currentTime - lastFlush) > CACHE_TIME_MS) {
		CACHE.clear();
		lastFlush = currentTime;
	    }
	    // Resolve from cache
	    if (CACHE.containsKey(serverName)) {
		// Failures are cached too, so a bad name is not looked up again until the next flush; the
		// same exception instance is rethrown each time.
		Object o = CACHE.get(serverName);
		if (o instanceof org.omg.CORBA.Object) {
		    obj = (org.omg.CORBA.Object) o;
		} else if (o instanceof BadParameter) {
		    throw (BadParameter) o;
		} else if (o instanceof InternalException) {
		    throw (InternalException) o;
		}
	    }
	    // Resolve from DS
	    else {
		try {
		    obj = resolve(serverName);
		    // Only a non-null object reaches here, because the uncached resolve throws on null.
		    CACHE.put(serverName, obj);
		}
		// Cache the exception
		catch (BadParameter e) {
		    CACHE.put(serverName, e);
		    throw e;
		}
		catch (InternalException e) {
		    CACHE.put(serverName, e);
		    throw e;
		}
	    }
	} else {
	    // With the cache off, a result is neither read from nor written to the cache.
	    obj = resolve(serverName);
	}
	return obj;
    }

    /**
     * Resolves the server name to a <code>org.omg.CORBA.Object</code> without using the cache.
     */
    private static org.omg.CORBA.Object resolve(String serverName) throws InternalException, BadParameter {
	// Lookup failures become InternalException; every problem with the entry itself becomes
	// BadParameter, which the caching path also remembers.
	try {
	    ServerInfo serverInfo = directoryClient.getServerInfo(serverName);

	    if (!serverInfo.isBound()) {
		throw new BadParameter("Server '" + serverName + "' is not known in CMW Directory Service (not bound). "
			+ "Please verify the server name and check if server was properly started.");
	    }

	    // Only servers registered in the RDA domain are accepted; the location is shown to help
	    // identify what the name points to instead.
	    if (serverInfo.getDomain() != ServerInfo.Domain.RDA) {
		throw new BadParameter("Server '" + serverName + "' is not a RDA2 server --> '" + serverInfo.getLocation() + "'");
	    }

	    org.omg.CORBA.Object obj;
	    try {
		// The endpoint string is parsed by the ORB, and a malformed string raises BAD_PARAM.
		// The ORB is started here if no RDA client or server of this process has started it.
		Util.init(null);
		obj = Util.orb().string_to_object(serverInfo.getEndpoint());
	    }
	    catch (BAD_PARAM exc) {
		throw new BadParameter("Server '" + serverName + "' has not a valid endpoint: '" + serverInfo.getEndpoint()
			+ "' (" + exc.getMessage() + ")");
	    }

	    if (obj == null) {
		throw new BadParameter("Server '" + serverName + "' has not a valid endpoint: '"
			+ serverInfo.getEndpoint() + "' (null CORBA object)");
	    }

	    return obj;
	}
	catch (DirectoryException exc) {
	    throw new InternalException("Can't resolve server '" + serverName + "' in CMW Directory Service: "
		    + exc.getMessage(), exc);
	}
    }
}
