package cern.accsoft.commons.jmxdirectory.server;

/*
 * This interface is used for remote monitoring purposes. We basically want to know
 * how fast are different accesses to the database - things like the time spent to make 
 * an insert, update, get etc. The values are returned as strings.
 */
public interface JmxDirectoryMBean {
    /**
     * All values are returned as strings. The timing values are in milliseconds, as the "Ms" names
     * state.
     */
    String getUpSince();
    
    String getTimeOfLongestAdd();
    String getDurationOfLatestAddMs();
    
    String getTimeOfLatestAdd();
    String getDurationOfLongestAddMs();
    
    String getTimeOfLongestUpdate();
    String getDurationOfLatestUpdateMs();
    
    String getTimeOfLatestUpdate();
    String getDurationOfLongestUpdateMs();
  
    String getTimeOfLongestGet();    
    String getTimeOfLatestGet();
    String getDurationOfLongestGetMs();
        
    String getTimeOfLatestCleanup();
    String getTimeOfLongestCleanup();
    String getDurationOfLongestCleanupMs();
    
    /**
     * Setter-style operation with no argument; per the name it flags a dump. Its effect depends on
     * the implementing class.
     */
    void setDumpFlag();
    String getTimeOfLatestDump();
    String getTimeOfLongestDump();
    String getDurationOfLongestDumpMs();

}
