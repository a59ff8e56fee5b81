/*
 * A segment of an ELENA cycle, either a ramp or a flat part. Its start time, length and
 * timing-process delays are java.time.Duration values, and its momentum is given at the start and
 * end. Segments link to their neighbours and carry a harmonic number, scheduled timing processes,
 * and string attributes by name.
 */
package cern.lsa.domain.cern.settings.elena;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.cern.timing.TimingProcess;
import cern.lsa.domain.cern.timing.TimingProcessAnchor;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;

import java.time.Duration;
import java.util.Set;

public interface ElenaCycleSegment extends Named {

    void setName(String name);

    SegmentType getType();

    Duration getStartTime();

    Duration getLength();

    void setLength(final Duration length);

    int getStartMomentum();

    int getEndMomentum();

    ElenaCycleSegment nextSegment();

    ElenaCycleSegment previousSegment();

    boolean isFirstSegmentInCycle();

    Set<TimingProcessScheduling> getScheduledTimingProcesses();

    /**
     * The delay is a Duration counted from the given anchor.
     */
    void addTimingProcess(TimingProcess timingProcess, Duration delay, TimingProcessAnchor anchor);

    void removeTimingProcess(TimingProcess timingProcess);

    int getHarmonicNumber();

    void setHarmonicNumber(final int harmonicNumber);

    Set<String> getAttributeNames();

    void setAttribute(String name, String value);

    String getAttribute(String name);

    void removeAttribute(String name);
}
