/*
 * Orders beam processes for sorting: nulls go last, two discrete processes compare by name, and
 * otherwise start time decides. Ties between a discrete and a cyclic process put the discrete one
 * first.
 */
package cern.lsa.app.selection.spi.context.util;

import cern.lsa.domain.settings.BeamProcess;

import java.util.Comparator;

/**
 * Null BeamProcesses are sorted last.
 * DISCRETE BeamProcesses are sorted alphabetically among themselves,
 * CYCLIC BeamProcesses are sorted by startTime, then alphabetically.
 */

public class BeamProcessComparator implements Comparator<BeamProcess> {

    @Override
    public int compare(final BeamProcess bp1, final BeamProcess bp2) {
        // Two nulls are equal, and a single null sorts after any non-null process.
        if (bp1 == null && bp2 == null) {
            return 0;
        }
        if (bp1 == null) {
            return 1;
        }
        if (bp2 == null) {
            return -1;
        }
        // Two discrete processes are ordered by name alone, so their start times do not affect the
        // result.
        if (bp1.getCategory().isDiscrete() && bp2.getCategory().isDiscrete()) {
            compareByStartTime(bp1, bp2);
            return bp1.getName().compareTo(bp2.getName());
        }
        // A discrete process sorts before a cyclic one with the same start time; for example, both
        // starting at 100 returns -1 here and 1 in the mirrored case below.
        if (bp1.getCategory().isDiscrete() && !bp2.getCategory().isDiscrete()) {
            if (bp1.getStartTime() == bp2.getStartTime()) {
                return -1;
            }
            if (bp1.getStartTime() < bp2.getStartTime()) {
                return -1;
            }
            return 1;
        }
        if (!bp1.getCategory().isDiscrete() && bp2.getCategory().isDiscrete()) {
            if (bp1.getStartTime() == bp2.getStartTime()) {
                return 1;
            }
            if (bp1.getStartTime() < bp2.getStartTime()) {
                return -1;
            }
            return 1;
        }
        return compareByStartTime(bp1, bp2);
    }

    /**
     * Orders by start time, with ties broken by name; for example, starts of 50 and 80 give -1
     * whatever the names.
     */
    private int compareByStartTime(final BeamProcess bp1, final BeamProcess bp2) {
        if (bp1.getStartTime() == bp2.getStartTime()) {
            return bp1.getName().compareTo(bp2.getName());
        }
        if (bp1.getStartTime() < bp2.getStartTime()) {
            return -1;
        }
        return 1;
    }
}
