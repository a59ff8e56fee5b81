package cern.lsa.domain.cern.timing;

/**
 * Represents an object containing both event table and it table status
 */

public interface LoadedEventTable {
    /**
     * @return gets EventTable
     */
    public EventTable getEventTable();

    /**
     * @return get EventTableStatus
     */
    public EventTableStatus getTableStatus();

}
