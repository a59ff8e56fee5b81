package cern.lsa.domain.cern.timing;

import cern.accsoft.commons.util.Named;

/**
 * A EventType has no payload but a group to be able to distinguise the injection events for example.
 * 
 */
public interface EventType extends Named {

    /**
     * @return the description
     */
    public String getDescription();

    /**
     * @param payload
     *            the payload to be associated with this event
     * @return the event
     */
    public Event getEvent(int payload);

    /**
     * @return the name
     */
    @Override
    public String getName();

    /**
     * @return the group
     */
    public String getGroup();

    /**
     * @return xtim name
     */
    public String getXtimName();
}
