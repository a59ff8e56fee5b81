/*
 * Checks the AD cycle structure: reading it from XML links the segments' momenta and start times
 * into a closed circle, a ramp can be split by inserting a flat at a momentum and joined again by
 * removing that flat, and marshalling writes the cycle back without loss. Each test reads or
 * builds its own copy of the same flat, rising ramp, flat, falling ramp cycle, so no test sees
 * another's edits. Start times and the total length add each ramp's round part plus twice its flat
 * part to the segment lengths.
 */
package cern.lsa.domain.cern.settings.spi.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.lsa.domain.cern.settings.ad.AdCycleSegment;
import cern.lsa.domain.cern.settings.ad.FlatSegment;
import cern.lsa.domain.cern.settings.ad.RampSegment;
import cern.lsa.domain.cern.timing.TimingProcessScheduling;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdCycleStructureTest {

    /**
     * The segments sum to 600 + 1500 + 3000 + 500 = 5600, and the first ramp's rounding adds 200 +
     * 2 * 50 = 300.
     */
    private static final String CYCLE = "<cycle version=\"3\" id=\"-1\"><segments>"
            + "<flat length=\"600\" name=\"table settle\"/>"
            + "<ramp endMomentum=\"6000\" length=\"1500\" name=\"acceleration\" roundPartLength=\"200\" flatPartLength=\"50\">"
            + "<timingProcesses><timingProcess name=\"EXT\" offset=\"5\"/></timingProcesses></ramp>"
            + "<flat length=\"3000\" name=\"ADC\"><attributes><attribute name=\"mode\" value=\"cool\"/></attributes></flat>"
            + "<ramp endMomentum=\"2000\" length=\"500\" name=\"deceleration\"/>"
            + "</segments></cycle>";

    /**
     * The serializer's constructor can throw, so the test constructor declares Exception.
     */
    private final ADCycleSerializer serializer;

    AdCycleStructureTest() throws Exception {
        serializer = new ADCycleSerializer();
    }

    @Test
    void readCycleLinksSegmentsAndWritesItBackUnchanged() throws Exception {
        AdCycleStructureImpl cycle = serializer.unmarshal(CYCLE);

        assertEquals(-1, cycle.getId());
        assertEquals(3, cycle.getVersion());
        // The attributes and timingProcesses elements nest inside segments and add none of their
        // own.
        assertEquals(4, cycle.getSegmentsCount());
        // The circle closes: the first flat starts at the momentum the last ramp ends with.
        assertEquals(2000, cycle.getSegment(0).getInitialMomentum());
        // The ADC flat starts at 6000, the end momentum of the ramp before it.
        assertEquals(6000, cycle.getSegment(2).getInitialMomentum());
        // After a ramp, its round part and twice its flat part delay the flat: 2100 + 200 + 100.
        assertEquals(2400, cycle.getSegment(2).getStartTime());
        // 5600 from the segment lengths plus 300 from the first ramp's rounding.
        assertEquals(5900, cycle.getLength());
        assertEquals("cool", cycle.getSegment(2).getAttribute("mode"));
        // The EXT timing process stays on the ramp that declared it, with its offset of 5.
        TimingProcessScheduling process = cycle.getSegment(1).getScheduledTimingProcesses().iterator().next();
        assertEquals(5, process.getOffsetInMillis());

        // Comparing the marshalled text of the reread cycle with that of the original shows that
        // nothing is lost on the way, the id -1 included.
        AdCycleStructureImpl again = serializer.unmarshal(serializer.marshal(cycle));
        assertEquals(serializer.marshal(cycle), serializer.marshal(again));
        assertEquals(-1, again.getId());
    }

    @Test
    void insertFlatSplitsRampAtEnergy() throws Exception {
        AdCycleStructureImpl cycle = serializer.unmarshal(CYCLE);
        RampSegment ramp = (RampSegment) cycle.getSegment(1);

        // 4000 lies between the ramp's start of 2000 and its end of 6000, so a flat and a second
        // ramp are inserted after it.
        FlatSegment flat = cycle.insertFlatSegment(ramp, 4000);

        assertEquals(6, cycle.getSegmentsCount());
        assertEquals(flat, cycle.getSegment(2));
        // 4000 is halfway from 2000 to 6000, and each part of the split gets half of 1500, which
        // is 750.
        assertEquals(750, ramp.getLength());
        assertEquals(4000, flat.getInitialMomentum());
        AdCycleSegment secondRamp = cycle.getSegment(3);
        assertEquals(750, secondRamp.getLength());
        // The second ramp keeps the original end of 6000, while the flat starts at the split
        // momentum.
        assertEquals(6000, secondRamp.getEndMomentum());
        // The new flat is empty, but the second ramp takes the rounding too: 5900 + 200 + 100.
        assertEquals(6200, cycle.getLength());
        // 2000 is the ramp's own start momentum, and splitting there is refused.
        assertThrows(IllegalArgumentException.class, () -> cycle.insertFlatSegment(ramp, 2000));
    }

    @Test
    void removeFlatMergesRampsGoingTheSameWayOnly() throws Exception {
        AdCycleStructureImpl cycle = serializer.unmarshal(CYCLE);
        // The flat is inserted here only to be removed again.
        FlatSegment flat = cycle.insertFlatSegment((RampSegment) cycle.getSegment(1), 4000);

        cycle.removeFlatSegment(flat);

        assertEquals(4, cycle.getSegmentsCount());
        // The two halves join back into one ramp of 750 + 750 = 1500 ending at 6000.
        assertEquals(1500, cycle.getSegment(1).getLength());
        assertEquals(6000, cycle.getSegment(1).getEndMomentum());
        assertEquals(6000, cycle.getSegment(2).getInitialMomentum());
        // Removing the ADC flat would join a rising and a falling ramp.
        assertThrows(IllegalArgumentException.class, () -> cycle.removeFlatSegment((FlatSegment) cycle.getSegment(2)));
    }

    @Test
    void lastFlatOfCycleCannotBeRemoved() throws Exception {
        AdCycleStructureImpl cycle = serializer.unmarshal("<cycle><segments><flat length=\"600\" name=\"only\"/>"
                + "<ramp endMomentum=\"300\" length=\"500\" name=\"deceleration\"/></segments></cycle>");

        // Here the flat is the cycle's only one, and removing it throws.
        assertThrows(IllegalArgumentException.class, () -> cycle.removeFlatSegment((FlatSegment) cycle.getSegment(0)));
    }

    @Test
    void cycleBuiltFromSegmentsIsLinked() {
        // Built in code rather than from XML; the constructor links momenta and start times the
        // same way.
        RampSegmentImpl up = new RampSegmentImpl(1500);
        up.setEndMomentum(6000);
        RampSegmentImpl down = new RampSegmentImpl(500);
        down.setEndMomentum(2000);
        // List.of gives an unmodifiable list, so it is copied into an ArrayList before it is
        // passed in.
        AdCycleStructureImpl cycle = new AdCycleStructureImpl(new ArrayList<AdCycleSegment>(
                List.of(new FlatSegmentImpl("table settle", 600), up, new FlatSegmentImpl("ADC", 3000), down)));

        assertEquals(2000, cycle.getSegment(0).getInitialMomentum());
        assertEquals(2100, cycle.getSegment(2).getStartTime());
        // No ramp here has a round or flat part, so the length is the plain 600 + 1500 + 3000 +
        // 500 = 5600 and the ADC flat starts at 600 + 1500 = 2100.
        assertEquals(5600, cycle.getLength());
    }

    @Test
    void removingTheFirstFlatKeepsTheCycleStart() throws Exception {
        AdCycleStructureImpl cycle = serializer.unmarshal("<cycle><segments><flat length=\"600\" name=\"A\"/>"
                + "<flat length=\"400\" name=\"B\"/><ramp endMomentum=\"6000\" length=\"1500\" name=\"up\"/>"
                + "<flat length=\"3000\" name=\"C\"/><ramp endMomentum=\"2000\" length=\"500\" name=\"down\"/>"
                + "</segments></cycle>");

        // A second flat, B, follows A, so A is not the cycle's last flat and may be removed.
        cycle.removeFlatSegment((FlatSegment) cycle.getSegment(0));

        assertEquals(4, cycle.getSegmentsCount());
        // B moves to the front and still starts at 0.
        assertEquals(0, cycle.getSegment(0).getStartTime());
        // The segments summed 600 + 400 + 1500 + 3000 + 500 = 6000, and dropping A's 600 leaves
        // 5400.
        assertEquals(5400, cycle.getLength());
    }
}
