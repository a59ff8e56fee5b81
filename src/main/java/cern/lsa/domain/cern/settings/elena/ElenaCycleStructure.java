package cern.lsa.domain.cern.settings.elena;

import cern.accsoft.commons.domain.ParticleType;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.time.Duration;
import java.util.List;

/**
 * An identified, versioned ELENA cycle with a particle type, an injection mode and an ordered list
 * of segments with a Duration length. Flat segments are added or removed relative to a ramp
 * segment at a given index.
 */
public interface ElenaCycleStructure extends IdentifiedEntity {
    @Override
    long getId();

    int getVersion();

    Duration getLength();

    ParticleType getParticleType();

    void setParticleType(ParticleType particleType);

    InjectionMode getInjectionMode();

    void setInjectionMode(InjectionMode injectionMode);

    int getSegmentsCount();

    List<ElenaCycleSegment> getSegments();

    FlatSegment insertFlatSegment(RampSegment rampSegment, int index);

    void removeFlatSegment(FlatSegment flatSegment);

    /**
     * Gives the flat segment that acts as the injection point of the cycle.
     */
    FlatSegment getInjectionSegment();
}
