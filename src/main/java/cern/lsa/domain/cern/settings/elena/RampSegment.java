package cern.lsa.domain.cern.settings.elena;

import java.time.Duration;

/**
 * A ramp ELENA segment whose end momentum is settable and whose Duration length splits into flat
 * and round parts.
 */
public interface RampSegment extends ElenaCycleSegment {

    void setEndMomentum(int endMomentum);

    Duration getFlatPartLength();

    void setFlatPartLength(final Duration flatPartLength);

    Duration getRoundPartLength();

    void setRoundPartLength(final Duration roundPartLength);
}
