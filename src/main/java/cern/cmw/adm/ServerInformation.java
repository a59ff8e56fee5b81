package cern.cmw.adm;

/**
 * A wrapper of <code>corba.admin.ServerInformation</code>.
 */
public class ServerInformation {

    /**
     * Server name.
     */
    private final String name;

    /**
     * Server host name.
     */
    private final String host;

    /**
     * Server host OS.
     */
    private final String os;

    /**
     * Server user name.
     */
    private final String user;

    /**
     * Server start time.
     */
    private final double startTime;

    /**
     * Server process id.
     */
    private final String pid;

    /**
     * Constructor.
     *
     * @param serverInfo
     */
    ServerInformation(cern.cmw.corba.admin.ServerAdminPackage.ServerInformation serverInfo) {
	// All values are copied once at construction; the wrapper holds no reference to the CORBA
	// struct.
	name = serverInfo.name;
	host = serverInfo.host;
	os = serverInfo.os;
	user = serverInfo.user;
	startTime = serverInfo.startTime;
	// The pid is kept as text, the same way ClientInformation keeps it.
	pid = String.valueOf(serverInfo.pid);
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getOs() {
        return os;
    }

    public String getUser() {
        return user;
    }

    public double getStartTime() {
        return startTime;
    }

    public String getPid() {
        return pid;
    }

}
