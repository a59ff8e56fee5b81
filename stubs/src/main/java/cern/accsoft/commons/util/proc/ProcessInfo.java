// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.proc;

/** What is known about this process: pid, host, user, main class and application name. */
public class ProcessInfo {

    private final int pid;
    private final String hostName;
    private final String userId;
    private final String mainClassName;
    private final String applicationName;
    private final String version;

    ProcessInfo(int pid, String hostName, String userId, String mainClassName, String applicationName,
            String version) {
        this.pid = pid;
        this.hostName = hostName;
        this.userId = userId;
        this.mainClassName = mainClassName;
        this.applicationName = applicationName;
        this.version = version;
    }

    public Integer getPid() {
        return pid;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUserId() {
        return userId;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    /** The OS process name: the java command with its main class. */
    public String getOsProcessName() {
        return "java " + mainClassName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getVersion() {
        return version;
    }
}
