/*
 * Named timing event table holding its entries in a TreeSet, plus a run count and a starting
 * event. Entries are built internally from an event and an offset, so each add or remove passes
 * through EventTableEntryImpl's checks, and natural ordering keeps them sorted by offset then
 * event. Most methods synchronize on the table; dumpTable and toString do not, and read through
 * the synchronized getters.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.Event;
import cern.lsa.domain.cern.timing.EventTable;
import cern.lsa.domain.cern.timing.EventTableEntry;
import cern.lsa.domain.cern.timing.InvalidEventTableException;

import java.io.Serializable;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Timing event table
 * The methods are synchronized to avoid that the different table and event
 * operations get corrupted
 */
public class EventTableImpl implements EventTable, Serializable {

    /** Serial version id */
    private static final long serialVersionUID = 1L;

    /**
     * Natural ordering comes from the entries' compareTo, so an entry with the same offset, event
     * name and payload as one already present counts as a duplicate.
     */
    private final SortedSet<EventTableEntry> entries = new TreeSet<EventTableEntry>();

    private String name;
    private int runCount;
    private Event startEvent;

    /** Constructor */
    public EventTableImpl() {
    }

    /**
     * @param name
     *            The name of this table
     */
    public EventTableImpl(String name) {
        setName(name);
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#addEvent(cern.lsa.domain.cern.timing.Event,
     *      int)
     */
    @Override
    public synchronized boolean addEvent(Event event, int offsetMs) {
        // Returns false, leaving the table unchanged, when an equal-comparing entry is already
        // present; a null event or negative offset throws before the set is touched.
        return this.entries.add(new EventTableEntryImpl(event, offsetMs));
    }

    @Override
    public synchronized void addEvents(SortedSet<EventTableEntry> events) {
        entries.addAll(events);
    }

    /**
     * Gives a string representation of the table.
     * 
     * @return A representation of this table
     */
    public String dumpTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("EventTable: ").append(getName()).append(" started by ").append(getStartingEvent());
        builder.append("\nrun count: ");
        // A run count of -1 is printed as Infinite; any other value, including the default 0, is
        // printed as the number.
        builder.append(getRunCount() == -1 ? "Infinite" : String.valueOf(getRunCount())).append('\n');
        for (EventTableEntry entry : this.entries) {
            builder.append(entry).append('\n');
        }
        return builder.toString();
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#getEventList()
     */
    @Override
    public synchronized SortedSet<EventTableEntry> getEventList() {
        // The returned view is live, so later adds and removes show through it, and iterating it
        // does not take the table's lock.
        return Collections.unmodifiableSortedSet(this.entries);
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#getName()
     */
    @Override
    public synchronized String getName() {
        return this.name;
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#getRunCount()
     */
    @Override
    public synchronized int getRunCount() {
        return this.runCount;
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#getStartingEvent()
     */
    @Override
    public synchronized Event getStartingEvent() {
        return this.startEvent;
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#removeEvent(cern.lsa.domain.cern.timing.Event,
     *      int)
     */
    @Override
    public synchronized void removeEvent(Event event, int offsetMs) {
        // Removal matches by ordering, so a fresh entry with the same event and offset finds the
        // stored one; the entry constructor still throws on a null event or negative offset even
        // when nothing would be removed.
        this.entries.remove(new EventTableEntryImpl(event, offsetMs));
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#removeEvents()
     */
    @Override
    public synchronized void removeEvents() {
        this.entries.clear();
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#setName(java.lang.String)
     */
    @Override
    public synchronized void setName(String name) {
        // Only this setter checks for null, so a table made with the no-argument constructor keeps
        // a null name until one is set.
        if (name == null) {
            throw new InvalidEventTableException("Can't have a null name for a " + this.getClass().getName());
        }
        this.name = name;
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#setRunCount(int)
     */
    @Override
    public synchronized void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    /**
     * @see cern.lsa.domain.cern.timing.EventTable#setStartingEvent(cern.lsa.domain.cern.timing.Event)
     */
    @Override
    public synchronized void setStartingEvent(Event event) {
        this.startEvent = event;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getName();
    }

}
