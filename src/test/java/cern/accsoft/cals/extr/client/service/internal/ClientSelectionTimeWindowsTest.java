/*
 * Checks how the selection service turns snapshot criteria into time windows, using an in-memory
 * fill service in place of a real one. Fills builds three fills of 100 minutes each. windowsFor
 * wires a new InternalClientSelectionDataServiceImpl to those fills and collects the windows it
 * returns. The tests cover narrowing a fixed range by beam modes, a dynamic selection counted in
 * fills, and a dynamic selection counted in beam mode periods.
 */
package cern.accsoft.cals.extr.client.service.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.domain.core.TimeWindow;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.DynamicTimeDuration;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.BeamModeSet;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotProperties;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientSelectionTimeWindowsTest {

    /**
     * Counts minutes from the epoch, so t(130) is 130 × 60,000 = 7,800,000 ms, and fill boundaries
     * can be written in whole minutes.
     */
    private static Timestamp t(long minutes) {
        return new Timestamp(minutes * 60_000L);
    }

    /** Fills 1..3, each 100 minutes long; fill 2 has a RAMP from minute 130 to 150. */
    private static final class Fills implements LHCFillDataService {
        final List<LHCFill> fills = new ArrayList<>();

        Fills() {
            for (int n = 1; n <= 3; n++) {
                BeamModeSet modes = new BeamModeSet();
                // Start minute of fill n: fill 1 runs 0..100, fill 2 runs 100..200 and fill 3 runs
                // 200..300. Each fill opens with 30 minutes of INJPHYS.
                long s = (n - 1) * 100;
                modes.addBeamMode(new BeamMode(t(s), t(s + 30), BeamModeValue.INJPHYS));
                if (n == 2) {
                    modes.addBeamMode(new BeamMode(t(130), t(150), BeamModeValue.RAMP));
                }
                fills.add(new LHCFill(n, t(s), t(s + 100), modes));
            }
        }

        private LHCFillSet in(Timestamp from, Timestamp to, BeamModeValue[] modes) {
            LHCFillSet ret = new LHCFillSet();
            for (LHCFill f : fills) {
                // Both comparisons are strict, so a fill that only touches the window at an edge
                // is not returned. For example, fill 1 ending at minute 100 is left out of a
                // window starting at 100.
                boolean overlaps = f.getStartTime().before(to) && f.getEndTime().after(from);
                // A null modes array means no mode filter. Otherwise a fill is kept when it holds
                // at least one of the listed modes.
                boolean hasMode = modes == null || Arrays.stream(modes).anyMatch(f::containsBeamMode);
                if (overlaps && hasMode) {
                    ret.add(f);
                }
            }
            return ret;
        }

        public LHCFillSet getLHCFillsInTimeWindow(Timestamp from, Timestamp to) {
            return in(from, to, null);
        }

        public LHCFillSet getLHCFillsAndBeamModesInTimeWindow(Timestamp from, Timestamp to) {
            return in(from, to, null);
        }

        public LHCFillSet getLHCFillsAndBeamModesInTimeWindowContainingBeamModes(Timestamp from, Timestamp to,
                BeamModeValue[] modes) {
            return in(from, to, modes);
        }

        public LHCFill getLastCompletedLHCFillAndBeamModes() {
            // The last completed fill is taken to be the last one in the list, fill 3 (minutes
            // 200..300).
            return fills.get(fills.size() - 1);
        }

        public LHCFill getLHCFillAndBeamModesByFillNumber(int number) {
            // Fill numbers start at 1, so number 1 reads index 0. A number outside 1..3 makes
            // List.get throw IndexOutOfBoundsException.
            return fills.get(number - 1);
        }

        public LHCFillSet getLHCFillsInTimeWindowContainingBeamModes(Timestamp from, Timestamp to,
                BeamModeValue[] modes) {
            return in(from, to, modes);
        }
    }

    private static List<TimeWindow> windowsFor(SnapshotProperties criteria) {
        return windowsFor(criteria, new Fills());
    }

    private static List<TimeWindow> windowsFor(SnapshotProperties criteria, Fills fills) {
        InternalClientSelectionDataServiceImpl service = new InternalClientSelectionDataServiceImpl();
        service.setFillService(fills);
        // The windows are copied into an ArrayList so that assertEquals compares them with the
        // expected Arrays.asList element by element, in order.
        return new ArrayList<>(service.getTimeWindowSetFor(criteria).getTimeWindows());
    }

    /** Fills holding a RAMP are kept, cut to the selected time range. */
    @Test
    void fixedRangeIsNarrowedToFillsWithTheFilterModes() {
        SnapshotProperties criteria = new SnapshotProperties();
        criteria.setStartTime(t(50));
        criteria.setEndTime(t(180));
        criteria.setFillsFiltersBeamModes(new BeamModeValue[] { BeamModeValue.RAMP });
        // Only fill 2 (100..200) holds a RAMP. Its overlap with the range 50..180 is 100..180.
        assertEquals(Arrays.asList(TimeWindow.newTimeWindow(t(100), t(180))), windowsFor(criteria));

        // Selecting RAMP as well cuts the window down to the RAMP period itself, 130..150.
        criteria.setSelectedBeamModes(new BeamModeValue[] { BeamModeValue.RAMP });
        assertEquals(Arrays.asList(TimeWindow.newTimeWindow(t(130), t(150))), windowsFor(criteria));
    }

    /** A dynamic selection of the last two fills walks back from the last completed fill. */
    @Test
    void dynamicSelectionTakesTheLastFillsBeforeTheEnd() {
        SnapshotProperties criteria = new SnapshotProperties();
        criteria.setEndTimeDynamic(true);
        criteria.setTime(DynamicTimeDuration.FILLS);
        criteria.setDynamicDuration(2);
        // With two fills counted back from the last completed fill (fill 3), the windows are fill
        // 2 (100..200) and fill 3 (200..300).
        assertEquals(Arrays.asList(TimeWindow.newTimeWindow(t(100), t(200)), TimeWindow.newTimeWindow(t(200), t(300))),
                windowsFor(criteria));
    }

    /** The last periods of a beam mode are looked for before a fill that has no beam modes. */
    @Test
    void dynamicBeamModeSelectionPassesOverAFillWithoutModes() {
        Fills fills = new Fills();
        // Index 2 is fill 3, the last completed fill; it now has no beam modes at all.
        fills.fills.get(2).setBeamModes(null);
        SnapshotProperties criteria = new SnapshotProperties();
        criteria.setEndTimeDynamic(true);
        criteria.setTime(DynamicTimeDuration.BEAM_MODES);
        criteria.setDynamicDuration(1);
        criteria.setSelectedBeamModes(new BeamModeValue[] { BeamModeValue.RAMP });
        // The RAMP period is found in fill 2, one fill back, at 130..150.
        assertEquals(Arrays.asList(TimeWindow.newTimeWindow(t(130), t(150))), windowsFor(criteria, fills));
    }
}
