package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.util.Named;

/**
 * Represents Hardware events without the offset (for example: DMC1, DMC6, PRE.DC.PSB1, etc). Those are the classes
 * described in the CTRV.
 * 
 * 
 */
public interface Event extends Comparable<Event>, Named {
    /**
     * @return the Event description
     */
    public String getDescription();

    /**
     * @return the Event name
     */
    @Override
    public String getName();

    /**
     * @return the Event payload
     */
    public int getPayload();

    /**
     * @return the Event type
     */
    public EventType getType();

}
