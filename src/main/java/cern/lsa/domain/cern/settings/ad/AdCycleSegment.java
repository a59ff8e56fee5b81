/*
 * A segment of an AD cycle, either a ramp or a flat part given by getType. Times and lengths are
 * ints, and momentum is given at the start and end. Segments link to their neighbours, hold
 * scheduled timing processes, and carry free-form string attributes by name.
 */
package cern.lsa.domain.cern.settings.ad;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.cern.timing.TimingProcess;
import cern.lsa.domain.cern.timing.TimingProcessAnchor;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;

import java.util.Set;

public interface AdCycleSegment extends Named {

    void setName(String name);

    SegmentType getType();

    int getStartTime();

    int getLength();

    void setLength(final int length);

    int getInitialMomentum();

    int getEndMomentum();

    /**
     * Walks the cycle's segment chain, with isFirstSegmentInCycle marking the start.
     */
    AdCycleSegment nextSegment();

    AdCycleSegment previousSegment();

    boolean isFirstSegmentInCycle();

    Set<TimingProcessScheduling> getScheduledTimingProcesses();

    /**
     * Schedules the process with an int delay measured from the given anchor.
     */
    void addTimingProcess(TimingProcess timingProcess, int delay, TimingProcessAnchor anchor);

    void removeTimingProcess(TimingProcess timingProcess);

    Set<String> getAttributeNames();

    void setAttribute(String name, String value);

    String getAttribute(String name);

    void removeAttribute(String name);
}
