package cern.accsoft.timing.tgm.diag;

/**
 * Diag item holding a string value.
 */
public class DiagStringItem extends AbstractDiagItem {
    /**
     * Stays null until setValue is called, and clear puts it back to null.
     */
    private String value;

    public DiagStringItem(String name) {
        super(name, DiagType.DiagString);
    }

    /**
     * Sets a new value to the diag item.
     * 
     * @arg newValue String new value of diag item
     */
    public void setValue(String newValue) {
        this.value = newValue;
    }
    
    /**
     * @return String representation of the diag item
     */
    @Override
	public String getValueAsString() {
        // Returns null while the item is unset or cleared.
        return value;
    }
    
    /**
     * Clears the DiagStringItem
     */
    @Override
	public void clear() {
        this.value = null;
    }
    
    /**
     * @return the current value of the diag item as long, 0 if it is not numeric
     */
    @Override
	public long getValue() {
    	// A null or non-numeric string gives 0, so a stored "0" cannot be told apart from an empty
    	// item by this value alone.
    	long lvalue=0;
    	
    	if(value!=null) {
    		try {
    			// The whole string must parse as a signed decimal long, so "12" gives 12 while "
    			// 12" or "1.5" give 0.
    			lvalue=Long.parseLong(value);
    		} catch(NumberFormatException e) {
    			// non-numeric value is reported as 0
    		}
    	}
        return lvalue;
    }
}
