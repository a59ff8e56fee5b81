package cern.lsa.domain.cern.timing;

/**
 * Part of the L*S*A parameter definition of a timing process. This class links a (scheduled) timing event to the timing
 * process.
 *
 */

public interface TimingEventScheduling {

    /**
     * @return Gets the timing event
     */
    public TimingEvent getTimingEvent();

    /**
     * @return Gets the offset of the timing event to the time anchor of the timing process
     */
    public int getOffsetInMillis();
}
