package cern.japc.ext.tgm;

import javax.swing.event.ChangeEvent;

/**
 * Event posted when the mapping between "LSAContexts" and "LSA(Cycle)Contexts" has changed (e.g. when a new mapping has been introduced
 * and metadata has to be recorded by clients). 
 *
 */
public class LsaContextMappingChangedEvent extends ChangeEvent {
    
    /** Serialization Id */
    private static final long serialVersionUID = 5225064970045807797L;

    private Long updateTime;
    
    /**
     * Constructor taking as mandatory parameters the timestamp of the change and the source of the change
     * 
     * @param source source of the change
     * @param updateTime timestamp of the change
     */
    public LsaContextMappingChangedEvent(Object source, Long updateTime) {
        super(source);
        this.updateTime = updateTime;
    }
    
    /**
     * Get the timestamp of the change
     * 
     * @return timestamp of the change
     */
    public Long getUpdateTime() {
        return updateTime;
    }
    
    
    /**
     * Produces e.g. "cern.japc.ext.tgm.LsaContextMappingChangedEvent: Source [src] UpdateTime:
     * [42]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append(": Source [");
        sb.append(getSource());
        sb.append("] UpdateTime: [");
        sb.append(getUpdateTime());
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Builds a new event with the same source and update time instead of calling super.clone, so
     * the copy always has this exact class even when called on a subclass.
     */
    protected LsaContextMappingChangedEvent clone() {
        return new LsaContextMappingChangedEvent(getSource(), updateTime);
    }

}
