package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.ContextType;
import cern.lsa.domain.settings.type.TypeSchedulingItem;

import java.io.Serializable;

/**
 * A type scheduled at a start time within its scheduler. Two items are equal when they are of the same class and
 * schedule the same type at the same time, so a scheduler holds each only once.
 */
public abstract class TypeSchedulingItemImpl implements TypeSchedulingItem, Serializable {

    private static final long serialVersionUID = 1L;

    private final int startTime;
    private final ContextType scheduledType;

    protected TypeSchedulingItemImpl(int startTime, ContextType scheduledType) {
        this.startTime = startTime;
        this.scheduledType = scheduledType;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    @Override
    public ContextType getScheduledType() {
        return scheduledType;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items hash alike. Example: start time 2 and a
        // type hash of 5 give 67; a null type counts as 0.
        return 31 * startTime + (scheduledType == null ? 0 : scheduledType.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used rather than instanceof, so items of two different subclasses are never
        // equal, even with the same time and type.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TypeSchedulingItemImpl other = (TypeSchedulingItemImpl) obj;
        return startTime == other.startTime
                && (scheduledType == null ? other.scheduledType == null : scheduledType.equals(other.scheduledType));
    }

    @Override
    public String toString() {
        // A null type prints as "null", for example "null@0".
        return (scheduledType == null ? null : scheduledType.getName()) + "@" + startTime;
    }
}
