package cern.accsoft.timing.gserver;

/************************************************************************
 * A class to manage the System info.
 * Memory values are taken when the instance is created.
 */
public class SystemInfo implements CSSystemInfo
{
    /**
     * Both fields are read once when the instance is created, not on each getter call.
     */
    long freeMem   = Runtime.getRuntime().freeMemory();
    long totalMem  = Runtime.getRuntime().totalMemory();

    public long getFreeMemory()
    {
        return  freeMem;
    }

    public long getTotalMemory()
    {
        return totalMem;
    }

}
