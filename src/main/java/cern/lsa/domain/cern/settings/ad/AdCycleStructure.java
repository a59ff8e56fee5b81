/*
 * An identified, versioned AD cycle made of an ordered list of segments with a total length. Flat
 * segments are added or removed relative to an existing ramp segment at a given index.
 */
package cern.lsa.domain.cern.settings.ad;

import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.List;

public interface AdCycleStructure extends IdentifiedEntity {

    boolean isTestCycle();

    @Override
    long getId();

    int getVersion();

    int getLength();

    int getSegmentsCount();

    List<AdCycleSegment> getSegments();

    AdCycleSegment getSegment(int index);

    FlatSegment insertFlatSegment(RampSegment rampSegment, int index);

    void removeFlatSegment(FlatSegment flatSegment);
}
