package cern.accsoft.gui.list;

/**
 * Interface for lists and models that can be cached.
 */
public interface CacheableEntity {

    /**
     * Method to be called to refresh the internal model data.
     */
    void refresh();

}
