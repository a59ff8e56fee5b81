package cern.accsoft.timing.tgm.diag;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Diag item holding a UTC timestamp in nanoseconds.
 */
public class DiagUtcItem extends AbstractDiagItem {
	private long timeNano;    
    /**
     * These are shared by every instance and are reused on each call, so getValueAsString uses
     * them under a class-wide lock to keep concurrent formatting from interleaving.
     */
    private static Date date=new Date();
    private static SimpleDateFormat ft=new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss ");
    
    public DiagUtcItem(String name) {
        super(name, DiagType.DiagUtc);
    }

    /**
     * Sets a new diag value
     * 
     * @arg long newTimeNano new timestamp to set to this diag
     */
    public void setValue(long newTimeNano) {
    	this.timeNano=newTimeNano;
    }
    
    /**
     * @return the current value of the diag item as long 
     */
    @Override
	public long getValue() {
        return timeNano;             
    }
    
    /**
     * @return the current value of the diag item in human readable format
     */
    @Override
	public synchronized String getValueAsString() {
    	// Zero marks the cleared state and is shown as "0" rather than as a date.
    	if(timeNano==0) {
    		return Long.toString(0);
    	}

    	// Nanoseconds divided by 10^6 give the milliseconds that Date expects.
    	String reponse;
    	synchronized (DiagUtcItem.class) {
    		date.setTime(timeNano/1000000);
    		reponse=ft.format(date);
    	}
    	// The remainder is the nanosecond part of the current second, for example 1500000000123 ns
    	// gives "...:01 500000123ns".
    	reponse+=(timeNano % 1000000000L)+"ns";
        return reponse;
        
    }
    
    /**
     * Clears the DiagUtcItem
     */
    @Override
	public void clear() {
        this.timeNano=0;
    }
}
