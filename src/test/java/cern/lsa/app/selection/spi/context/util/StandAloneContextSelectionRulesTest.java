/*
 * Checks the ordering and filtering rules used when picking stand-alone contexts. Contexts sort
 * resident ones first and then by name, and beam processes sort by start time even when their
 * categories differ. An OR filter accepts a context as soon as either the resident filter or the
 * multiplexed filter does. The cycle helper builds a named cycle with both flags set.
 */
package cern.lsa.app.selection.spi.context.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplConnectFiltersByOr;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplOnlyMultiplexed;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplResident;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.spi.BeamProcessImpl;
import cern.lsa.domain.settings.spi.StandAloneCycleImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StandAloneContextSelectionRulesTest {

    private static StandAloneCycleImpl cycle(String name, boolean resident, boolean multiplexed) {
        StandAloneCycleImpl ctx = new StandAloneCycleImpl(name);
        ctx.setResident(resident);
        ctx.setMultiplexed(multiplexed);
        return ctx;
    }

    @Test
    void residentContextsComeFirstThenByName() {
        // Only Z is resident, so it must lead despite its name, and A then B follow by name.
        List<StandAloneContext> contexts = new ArrayList<StandAloneContext>(Arrays.asList(cycle("B", false, true),
                cycle("Z", true, true), cycle("A", false, true)));

        contexts.sort(new StandAloneContextComparator());

        assertEquals("Z", contexts.get(0).getName());
        assertEquals("A", contexts.get(1).getName());
        assertEquals("B", contexts.get(2).getName());
    }

    @Test
    void beamProcessesOfMixedCategoriesSortByStartTime() {
        // The ramp keeps its default category and start time, which the expected order places
        // before the extraction's 1000.
        BeamProcessImpl ramp = new BeamProcessImpl("RAMP");
        BeamProcessImpl extraction = new BeamProcessImpl("EXTRACTION");
        extraction.setCategory(BeamProcessTypeCategory.DISCRETE);
        extraction.setStartTime(1000);
        // Listed in the reverse of the expected order, so a sort that changed nothing would fail.
        List<BeamProcess> beamProcesses = new ArrayList<BeamProcess>(Arrays.asList(extraction, ramp));

        beamProcesses.sort(new BeamProcessComparator());

        assertEquals(Arrays.asList(ramp, extraction), beamProcesses);
    }

    @Test
    void orFilterAcceptsWhenAnyFilterAccepts() {
        StandAloneContextFilterImplConnectFiltersByOr filter = new StandAloneContextFilterImplConnectFiltersByOr();
        // One filter takes resident contexts and the other takes multiplexed ones.
        filter.setContextFilter(new StandAloneContextFilterImplResident(), new StandAloneContextFilterImplOnlyMultiplexed());

        // R passes only the resident filter, M only the multiplexed one, and N passes neither, so
        // only N is rejected.
        assertTrue(filter.accept(cycle("R", true, false)));
        assertTrue(filter.accept(cycle("M", false, true)));
        assertFalse(filter.accept(cycle("N", false, false)));
    }
}
