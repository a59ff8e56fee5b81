package cern.accsoft.cals.extr.domain.core.snapshot;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;

/**
 * A simple bean meant to be used to print a {@link Variable} into a PropertyTable
 *
 */
public class SimpleSnapshotVariableBean {
    
    private final String propertyName;
    
    private final Variable variable;
    
    /**
     * The variable may be null. getVariableId and toString fall back when it is.
     */
    SimpleSnapshotVariableBean(String propertyName, Variable variable) {
        this.propertyName = propertyName;
        this.variable = variable;
    }
    
    
    /**
     * 
     * @return {@link String} the snapshot property Name
     */
    public String getPropertyName() {
        return propertyName;
    }
    
    
    /**
     * 
     * @return the variable id, or -1 if there is no variable
     */
    public long getVariableId() {        
        if (variable != null) {
             return variable.getVariableInternalID();
        }
        return -1L; 
    }


    
    
    @Override
    public String toString() {
        if (this.variable != null) {
            return this.variable.toString();
        }
        // Without a variable, the default Object string identifying this bean is used.
        return super.toString();
    }
    
    
    

}
