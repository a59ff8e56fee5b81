package cern.accsoft.timing.gserver;

/**
 * This interface to be implemented by the classes that
 * implements methods related to the System and used by the CS Manager
 *
 */
public interface CSSystemInfo
{
   
    /**
     * Values are in bytes as reported by the JVM runtime.
     */
    long getFreeMemory();
    long getTotalMemory();
}
