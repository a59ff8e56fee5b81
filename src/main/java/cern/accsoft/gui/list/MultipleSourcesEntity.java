package cern.accsoft.gui.list;

/**
 * Super type interface for all entities which get their content (items) from multiple other entities.
 * 
 */
public interface MultipleSourcesEntity extends CacheableEntity {

    /**
     * Sets the current selected items of the previous items list.
     * 
     * @param sourceItems the current selection of the previous items list. If the array has the length 0 the previous
     *            items list has no selected items.
     */
    void setSourceItems(Object[] sourceItems);

}
