package cern.cmw.log.logger.util;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about this process that go into every log header: pid, process name, user, version and
 * host name.
 */
public enum ProcUtils {
    INSTANCE;

    private static final String UNKNOWN = "unknown";

    public int getPid() {
        // The long pid is narrowed to int.
        return (int) ProcessHandle.current().pid();
    }

    /**
     * The main class or jar the JVM was started with, else the JVM's own name.
     */
    public String getProcessName() {
        final String command = System.getProperty("sun.java.command");
        if (command != null && !command.isBlank()) {
            // Keeps only the first whitespace-separated token, the main class or jar path,
            // dropping the program arguments.
            return command.trim().split("\\s+")[0];
        }
        return ManagementFactory.getRuntimeMXBean().getName();
    }

    public String getUid() {
        return System.getProperty("user.name", UNKNOWN);
    }

    /**
     * The implementation version of the logger's package, as the jar's manifest gives it.
     */
    public String getVersion() {
        // Null when no manifest gives the package an Implementation-Version, as when run from
        // class directories.
        final String version = ProcUtils.class.getPackage().getImplementationVersion();
        return version == null ? UNKNOWN : version;
    }

    public String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return UNKNOWN;
        }
    }
}
