package cern.accsoft.timing.gserver;

import java.io.PrintStream;

/**
 * This interface defines the basic interface of the class implementing CSAppInterface
 */

public interface CSAppInterface
{
    /**
     * Check if this class implements the monitoring interface
     *
     * @return true if a monitor is associated, false otherwise
     */

    boolean hasMonitor();

    /**
     * The monitor instance name associated to the object that implements
     * this interface.
     *
     * @return the monitor name
     */
    public String getMonitorName();

    /**
     * The instance name of the object that implements this interface.
     *
     * @return the instance name
     */

    public String getName();


    /**
     * Initialize an instance of the object that implements this interface.
     *
     * @param out  the opened stream for DEBUG
     * @param args intialization parameter(s)
     *
     * @return true if the initialization succeeded, false otherwise
     */

    boolean init(PrintStream out,Object args);

    /**
     * Start an initialized instance of the object that implements this interface.
     *
     * @return true if the start succeeded, false otherwise
     */
    boolean start();

    /**
     * Reset an instance of the object that implements this interface.<br>
     * It may mean Stop,Init and restart.
     *
     * @return true if the reset succeeded, false otherwise
     */

    boolean reset();

    /**
     * Kill an instance of the object that implements this interface.
     *
     * @return true if the kill succeeded, false otherwise
     */
    boolean kill();

    /**
     * Return the instance of the monitor associated to the object that
     * implements this interface.
     * 
     * @return the monitor instance.
     */

    CSMonInterface getMonitor();

}
