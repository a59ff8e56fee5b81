/*
 * Checks the ELENA cycle structure: reading id, particle type, injection mode, total length and
 * injection segment from XML, splitting a ramp by inserting a flat at a momentum, and removing
 * that flat so the cycle marshals to the same text as a fresh read. Lengths are Durations read
 * from the lengthMillis attributes. A second test checks that the first and last segments cannot
 * be removed.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.commons.domain.ParticleType;
import cern.lsa.domain.cern.settings.elena.FlatSegment;
import cern.lsa.domain.cern.settings.elena.InjectionMode;
import cern.lsa.domain.cern.settings.elena.RampSegment;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ElenaCycleStructureTest {

    /**
     * The segments sum to 600 + 1000 + 300 + 500 = 2400 ms, and the last ramp ends at 100, where
     * the first ramp starts.
     */
    private static final String CYCLE = "<cycle id=\"7\" version=\"2\" particleType=\"PBAR\" injectionMode=\"AD\"><segments>"
            + "<flat lengthMillis=\"600\" name=\"injection\" numberOfInjections=\"1\"/>"
            + "<ramp endMomentum=\"35\" lengthMillis=\"1000\" name=\"deceleration\"/>"
            + "<flat lengthMillis=\"300\" name=\"extraction\" numberOfExtractions=\"1\"/>"
            + "<ramp endMomentum=\"100\" lengthMillis=\"500\" name=\"back\"/>"
            + "</segments></cycle>";

    @Test
    void readCycleAndSplitItsRamp() throws Exception {
        ElenaCycleSerializer serializer = new ElenaCycleSerializer();
        ElenaCycleStructureImpl cycle = serializer.unmarshal(CYCLE);

        assertEquals(7, cycle.getId());
        assertEquals(ParticleType.PBAR, cycle.getParticleType());
        assertEquals(InjectionMode.AD, cycle.getInjectionMode());
        // No rounding is added here: the length is the plain sum, 2400 ms.
        assertEquals(Duration.ofMillis(2400), cycle.getLength());
        assertEquals("injection", cycle.getInjectionSegment().getName());

        RampSegment ramp = (RampSegment) cycle.getSegments().get(1);
        // 65 lies between the ramp's start of 100 and its end of 35.
        FlatSegment flat = cycle.insertFlatSegment(ramp, 65);
        // Linear from 100 down to 35 over 1000 ms: 65 is reached after 538 ms (truncated).
        assertEquals(Duration.ofMillis(538), ramp.getLength());
        assertEquals(65, flat.getStartMomentum());
        // The new second ramp, at index 3 after the inserted flat, takes the rest: 1000 - 538 =
        // 462.
        assertEquals(Duration.ofMillis(462), cycle.getSegments().get(3).getLength());

        cycle.removeFlatSegment(flat);
        // Removing the flat joins the parts back into 538 + 462 = 1000 ms ending at 35.
        assertEquals(Duration.ofMillis(1000), ramp.getLength());
        assertEquals(35, ramp.getEndMomentum());
        // The marshalled text equals that of a fresh read, so the split and the join leave no
        // trace.
        assertEquals(serializer.marshal(serializer.unmarshal(CYCLE)), serializer.marshal(cycle));
    }

    @Test
    void firstAndLastSegmentsCannotBeRemoved() throws Exception {
        // Dropping the back ramp leaves flat, ramp, flat, so indices 0 and 2 are the first and
        // last segments.
        ElenaCycleStructureImpl cycle = new ElenaCycleSerializer().unmarshal(CYCLE
                .replace("<ramp endMomentum=\"100\" lengthMillis=\"500\" name=\"back\"/>", ""));

        assertThrows(IllegalArgumentException.class, () -> cycle.removeFlatSegment((FlatSegment) cycle.getSegments().get(0)));
        assertThrows(IllegalArgumentException.class, () -> cycle.removeFlatSegment((FlatSegment) cycle.getSegments().get(2)));
    }
}
