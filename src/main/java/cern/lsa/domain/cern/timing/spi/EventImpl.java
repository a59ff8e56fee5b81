/*
 * Timing event made of an event type and an integer payload, both fixed at construction and
 * created only from within this package. Name and description are read from the type; ordering
 * goes by type name then payload, while equals and hashCode use the type object itself and the
 * payload.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.Event;
import cern.lsa.domain.cern.timing.EventType;

import java.io.Serializable;

/**
 * Base implementation for Event interface, the object should only be created
 * within the LSA System.
 * 
 */
class EventImpl implements Event, Serializable {

    /** Serial version id */
    private static final long serialVersionUID = 1L;

    private final EventType type;

    private final int payload;

    /**
     * @param eventType
     *            The type of this event
     * @param payload
     *            the payload of the event
     */
    EventImpl(EventType eventType, int payload) {
        // Only the upper bound is enforced: 0xFFFF (65535) is accepted and 65536 throws, while
        // negative payloads pass this check.
        if (payload > 0xFFFF) {
            throw new IllegalArgumentException("An event can't have a payload bigger than 0xFFFF");
        }
        this.type = eventType;
        this.payload = payload;
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Event event) {
        // Events sort by type name first; for equal names the payload decides, so the same name
        // with payloads 3 and 7 gives -1 and smaller payloads come first. Comparison sees only
        // names, so two different type objects with the same name and payload compare as 0 even
        // where equals differs, and a sorted set keeps just one of them.
        int nRes = getName().compareTo(event.getName());
        if (nRes == 0) {
            if (event.getPayload() < getPayload()) {
                return 1;
            } else if (event.getPayload() > getPayload()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return nRes;
        }

    }

    /**
     * @see cern.lsa.domain.cern.timing.Event#getDescription()
     */
    @Override
    public String getDescription() {
        return this.type.getDescription();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash mixes the payload with the type's own hash, the same two fields equals tests,
        // so equal events hash alike.
        result = prime * result + payload;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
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
        EventImpl other = (EventImpl) obj;
        if (payload != other.payload) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        return true;
    }

    /**
     * @see cern.lsa.domain.cern.timing.Event#getName()
     */
    @Override
    public String getName() {
        return this.type.getName();

    }

    /**
     * @see cern.lsa.domain.cern.timing.Event#getPayload()
     */
    @Override
    public int getPayload() {
        return this.payload;

    }

    /**
     * @see cern.lsa.domain.cern.timing.Event#getType()
     */
    @Override
    public EventType getType() {
        return this.type;

    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.type.getName() + " (" + payload + ") - " + this.type.getDescription();
    }

}
