package cern.accsoft.cals.extr.domain.core.snapshot;

import org.joda.time.DateTime;

/**
 * Provides some useful reference times
 */
public interface PriorTime {
    
    /**
     * 
     * @return the reference time
     */
    DateTime time();
    
    
    /**
     * 
     * @return a human readable descriptions
     */
    String description();        
    

}
