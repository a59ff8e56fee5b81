/*
 * Copies one client-information record received from a server admin interface into an immutable
 * Java object, so callers read plain values through getters instead of the CORBA structure. Host,
 * user, OS and connection time are copied as they are, while the process id and the context are
 * converted once, at construction.
 */
package cern.cmw.adm;

import cern.cmw.Data;
import cern.cmw.rda.corba.Converter;

/**
 * A wrapper of <code>corba.admin.ClientInformation</code>.
 */
public class ClientInformation {

    /**
     * Client host name.
     */
    private final String host;

    /**
     * Client user name.
     */
    private final String user;

    /**
     * Client host OS.
     */
    private final String os;

    /**
     * Client process id.
     */
    private final String pid;

    /**
     * Client context.
     */
    private final Data context;

    /**
     * Client connection time.
     */
    private final double connectionTime;

    /**
     * Constructor.
     *
     * @param clientInfo
     */
    public ClientInformation(cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation clientInfo) {
	host = clientInfo.host;
	user = clientInfo.user;
	os = clientInfo.os;
	// The numeric pid becomes its decimal text, so a pid of 1234 is returned by getPid as "1234".
	pid = String.valueOf(clientInfo.pid);
	// The converted Data is stored here, so every getContext call returns this same instance
	// rather than converting again.
	context = Converter.fromCorba(clientInfo.ctx);
	connectionTime = clientInfo.connTime;
    }

    public String getHost() {
        return host;
    }

    public String getUser() {
        return user;
    }

    public String getOs() {
        return os;
    }

    public String getPid() {
        return pid;
    }

    public Data getContext() {
        return context;
    }

    public double getConnectionTime() {
        return connectionTime;
    }

}
