package cern.lsa.domain.cern.settings.ad;

/**
 * A ramp AD segment whose end momentum is settable and whose length splits into flat and round
 * parts.
 */
public interface RampSegment extends AdCycleSegment {

    void setEndMomentum(int endMomentum);

    int getFlatPartLength();

    void setFlatPartLength(final int flatPartLength);

    int getRoundPartLength();

    void setRoundPartLength(final int roundPartLength);
}
