/*
 * Pairs a timing event with a non-negative offset, both checked and fixed when built. Entries
 * order by offset and then by their event, and EventTableImpl keeps them in a TreeSet, so this
 * ordering both sorts a table and decides when two entries count as the same.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.Event;
import cern.lsa.domain.cern.timing.EventTableEntry;
import cern.lsa.domain.cern.timing.InvalidEventException;
import cern.lsa.domain.cern.timing.InvalidEventTableEntryException;

import java.io.Serializable;

/**
 * This class represents an entry in a timing EventTable.
 * 
 */
class EventTableEntryImpl implements EventTableEntry, Serializable {

    /** Serial version id */
    private static final long serialVersionUID = 1L;

    private final Event event;
    private final int offset;

    /**
     * Create an entry with the given Event and the offset in milliseconds
     * 
     * @param event
     *            The event
     * @param offset
     *            The offset 
     */
    EventTableEntryImpl(Event event, int offset) {
        // Rejecting a null event here lets getEvent and compareTo rely on it being present; offset
        // 0 is allowed while -1 throws.
        if (event == null) {
            throw new InvalidEventException("Can't create a EventTableEntry with a null event");
        }
        if (offset < 0) {
            throw new InvalidEventTableEntryException("Can't create a EventTableEntry with a negative offset");
        }
        this.event = event;
        this.offset = offset;
    }

    /**
     * @return the event
     */
    @Override
    public Event getEvent() {
        return this.event;
    }

    /**
     * @return the offset
     */
    @Override
    public int getOffset() {
        return this.offset;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.event + " - " + this.offset;
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(EventTableEntry entry) {
        // Earlier offsets sort first, so 10 against 20 gives -1; only at equal offsets does the
        // event's own order (name, then payload) break the tie, so a result of 0 needs the same
        // offset, name and payload.
        if (entry.getOffset() < getOffset()) {
            return 1;
        } else if (entry.getOffset() > getOffset()) {
            return -1;
        } else {
            return getEvent().compareTo(entry.getEvent());
        }
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equals use the event and offset, the same two fields compareTo looks at.
        result = prime * result + ((event == null) ? 0 : event.hashCode());
        result = prime * result + offset;
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EventTableEntryImpl other = (EventTableEntryImpl) obj;
        if (event == null) {
            if (other.event != null) {
                return false;
            }
        } else if (!event.equals(other.event)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        return true;
    }

}
