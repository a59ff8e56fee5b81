package cern.lsa.domain.cern.timing;

import java.util.SortedSet;

/**
 * The event table is the data that PCUBE interprets to generate timing events.
 * A table creation can include:
 * <ul>
 * <li>addEvents: entering a list of events into a table.</li>
 * <li>setStartingEvent: (optional) setting the starting event (if blank then it starts immediately).</li>
 * <li>setRunCount: setting the run count.</li>
 * <li>setName: setting an optional name for it.</li>
 * </ul>
 *
 */
public interface EventTable {
    /**
     * Variable defines infinit run
     */
    int INFINITE_RUN = -1;

    /**
     * Add event to the table.
     * @param event
     *            Event to add.
     * @param offset
     *            Offset of event to add.
     * @return the event has been added successfully (no event can be added more than one time per entry)
     */
    boolean addEvent(Event event, int offset);

    /**
     * Add multiple events to the table.
     * @param events
     *            multiple individual events
     */
    void addEvents(SortedSet<EventTableEntry> events);

    /**
     * @return List of events in the table.
     */
    SortedSet<EventTableEntry> getEventList();

    /**
     * @return The table name
     */
    String getName();

    /**
     * @return The number of runs.
     */
    int getRunCount();

    /**
     * @return Starting event
     */
    Event getStartingEvent();

    /**
     * Remove single event from the table.
     * @param event
     *            Event to remove.
     * @param offset
     *            Offset of event to remove.
     */
    void removeEvent(Event event, int offset);

    /**
     * Remove all events from the table.
     */
    void removeEvents();

    /**
     * Set the table name.
     * @param name
     *            the table name
     */
    void setName(String name);

    /**
     * Set the run count.
     * @param runCount
     *            the number of runs
     */
    void setRunCount(int runCount);

    /**
     * Set the starting event for the table.
     * @param startEvent
     *            the starting event
     */
    void setStartingEvent(Event startEvent);

}
