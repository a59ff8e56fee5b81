// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.proc;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Reports this process: pid, host name, user, main class. The application name comes from the system property
 * app.name (else the main class's simple name), the official application id from app.id (else null), the version
 * from app.version.
 */
public final class ProcUtils {

    private static final ProcUtils INSTANCE = new ProcUtils();

    private final ProcessInfo processInfo;

    private ProcUtils() {
        String mainClass = findMainClass();
        String appName = System.getProperty("app.name", mainClass.substring(mainClass.lastIndexOf('.') + 1));
        processInfo = new ProcessInfo((int) ProcessHandle.current().pid(), hostName(), System.getProperty("user.name"),
                mainClass, appName, System.getProperty("app.version"));
    }

    public static ProcUtils get() {
        return INSTANCE;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public static int getPid() {
        return INSTANCE.processInfo.getPid();
    }

    public static String getApplicationName() {
        return INSTANCE.processInfo.getApplicationName();
    }

    /** The id under which this application is registered, from app.id; null when not set. */
    public static String getOfficialApplicationId() {
        return System.getProperty("app.id");
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    private static String findMainClass() {
        String command = System.getProperty("sun.java.command", "");
        String first = command.isEmpty() ? "" : command.split(" ")[0];
        return first.isEmpty() ? "unknown" : first;
    }
}
