package cern.accsoft.timing.tgm.diag;

/**
 * Diag item holding a numeric value.
 */
public class DiagValueItem extends AbstractDiagItem {
    /**
     * Starts at 0, or at defaultValue with the second constructor.
     */
    private long value;

    public DiagValueItem(String name) {
        super(name, DiagType.DiagValue);
    }
    
    /**
     * DiagValueItem with default value
     * 
     * @param name diag name
     * @param defaultValue default value 
     */
    public DiagValueItem(String name, long defaultValue) {
    	// The single-argument constructor runs first, so the name and type are set before the
    	// default value is stored.
    	this(name);
    	this.value=defaultValue;
    }

    /**
     * @return String representation of the diag item
     */
    @Override
	public String getValueAsString() {
        return Long.toString(value);
    }
    
    /**
     * Sets a new diag value
     * 
     * @arg long newValue new diag value
     */
    public void setValue(long newValue) {
        this.value=newValue;
    }    

    /**
     * Increment the diag value
     * 
     * @arg long increment diag value is incremented by this value
     */
    public void incValue(long increment) {
        // Plain long addition, so it wraps on overflow and is not atomic across threads.
        this.value+=increment;
    }
    
    /**
     * @return the current value of the diag item as long 
     */
    @Override
	public long getValue() {
        return value;
    }

    /**
     * Clears the DiagValueItem
     */
    @Override
	public void clear() {
        // Clear always resets to 0, not to any default given to the constructor.
        this.value=0;
    }
}
