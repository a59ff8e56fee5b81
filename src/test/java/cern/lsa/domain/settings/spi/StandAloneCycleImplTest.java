package cern.lsa.domain.settings.spi;

import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.beamProcess;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.standAloneCycle;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.commons.domain.particletransfers.SpsParticleTransfer;
import cern.lsa.domain.settings.CycleBeamProcessIntersection;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Intersections of a cycle with a beam process that starts before the cycle and wraps to its end. */
class StandAloneCycleImplTest {

    @Test
    void beamProcessStartingBeforeTheCycleKeepsItsOwnOffsetsInBothParts() {
        // The beam process runs from -20 to 50 in a cycle of 100, so it crosses the cycle's start
        // and gives two intersections.
        StandAloneCycleImpl cycle = standAloneCycle("CYCLE", 100, beamProcess("BP", -20, 50,
                BeamProcessTypeCategory.FUNCTION_BEAM_OUT, SpsParticleTransfer.SPSRING));

        List<String> parts = new ArrayList<>();
        // The list is compared as a whole, so the order of the returned intersections is also
        // checked: the part at the cycle's start comes first.
        for (CycleBeamProcessIntersection i : cycle.getIntersections().getCycleBeamProcessIntersections()) {
            parts.add(i.getStartInCycle() + ".." + i.getEndInCycle() + " in cycle, " + i.getStartInBeamProcess()
                    + ".." + i.getEndInBeamProcess() + " in beam process");
        }

        // -20..0 wraps to 80..100 (the first 20 of the beam process), 0..30 is its rest, 20..50.
        assertEquals(List.of("0..30 in cycle, 20..50 in beam process", "80..100 in cycle, 0..20 in beam process"),
                parts);
    }
}
