package cern.lsa.domain.cern.timing;

/**
 * Represents an event table entry. It contains an Event and an offset. ie: (F.FTAR[8], 120) The
 * offset represents the time elapsed between 2 events inside an event table. This offset is
 * specified in millis.
 * 
 * 
 */
public interface EventTableEntry extends Comparable<EventTableEntry> {
    /**
     * @return the Event
     */
    public Event getEvent();

    /**
     * @return the offset
     */
    public int getOffset();

}
