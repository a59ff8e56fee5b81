/*
 * Builds time windows from a client selection and fetches a variable's data in each of them.
 * getTimeseriesData and getTimeseriesDataAligned both call getTimeWindowSetFor, then make one
 * timeseries service call per window and append the non-empty results into a single data set. A
 * fixed or time-unit selection gives one range, which beam mode choices can split into fill or
 * mode periods. A fills or beam modes selection instead walks back fill by fill. The timeseries
 * service must be set before any query. The fill service is only reached through getFillService,
 * so only fill and beam mode selections need it.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.domain.core.ClientSelectionDataCriteria;
import cern.accsoft.cals.extr.domain.core.TimeWindow;
import cern.accsoft.cals.extr.domain.core.TimeWindowSet;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.DynamicTimeDuration;
import cern.accsoft.cals.extr.domain.core.filldata.BeamMode;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFill;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FundamentalToFilterConverter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Turns a client selection (fixed or dynamic time window, fill and beam mode choices, filters,
 * scaling and alignment) into time windows and fetches the variable's data in each of them through
 * the timeseries service.
 */
class InternalClientSelectionDataServiceImpl implements InternalClientSelectionDataService {

    /**
     * Has no null guard, so querying before the setter runs fails with a NullPointerException at
     * the first window.
     */
    private InternalTimeseriesDataService timeseriesService;
    /**
     * May stay null when no selection uses fills or beam modes; getFillService reports its absence
     * only when it is actually needed.
     */
    private LHCFillDataService fillService;

    void setTimeseriesService(InternalTimeseriesDataService timeseriesService) {
        this.timeseriesService = timeseriesService;
    }

    void setFillService(LHCFillDataService fillService) {
        this.fillService = fillService;
    }

    @Override
    public TimeseriesDataSet getTimeseriesData(Variable variable, ClientSelectionDataCriteria criteria) {
        // Computed once and reused for every window; null means the data is not filtered.
        final Filter filter = getFilterFor(variable, criteria);
        final TimeseriesDataSetImpl ret = new TimeseriesDataSetImpl();
        ret.setVariable(variable);
        for (TimeWindow window : getTimeWindowSetFor(criteria)) {
            final Timestamp start = window.getStartTime();
            final Timestamp end = window.getEndTime();
            final TimeseriesDataSet data;
            // The checks run in priority order, so only the first matching option counts. For
            // example, with time scaling and a filter both set, the data comes in fixed intervals
            // with the filter, and last value alignment and last-data-when-none are ignored. Last
            // value alignment is tried only when there is no filter, and the last-data fallback
            // only when there is neither a filter nor alignment.
            if (criteria.isTimeScalingApplied()) {
                data = timeseriesService.getDataInFixedIntervalsFiltered(variable, start, end,
                        criteria.getTimeScalingProperties(), filter);
            } else if (filter != null) {
                data = timeseriesService.getDataInTimeWindowFiltered(variable, start, end, filter);
            } else if (criteria.isLastValueAligned()) {
                data = timeseriesService.getDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(variable,
                        start, end);
            } else if (criteria.isGetLastDataWhenNone()) {
                data = timeseriesService.getDataInTimeWindowOrLastDataPriorToWindowWithinDefaultInterval(variable,
                        start, end);
            } else {
                data = timeseriesService.getDataInTimeWindow(variable, start, end);
            }
            // Each window's result is appended in window start order, because the window set
            // iterates sorted by start.
            appendTo(ret, data);
        }
        return ret;
    }

    /**
     * With a slowest data set the data is aligned to its timestamps; otherwise each window's data
     * gets a point at the window start and/or end, as the criteria ask.
     */
    @Override
    public TimeseriesDataSet getTimeseriesDataAligned(Variable variable, TimeseriesDataSet slowestDataSet,
            ClientSelectionDataCriteria criteria) {
        // A slowest data set overrides the criteria completely: no time windows are built and the
        // alignment flags are not read.
        if (slowestDataSet != null) {
            return timeseriesService.getDataAlignedToTimestamps(variable, slowestDataSet);
        }
        final TimeseriesDataSetImpl ret = new TimeseriesDataSetImpl();
        ret.setVariable(variable);
        for (TimeWindow window : getTimeWindowSetFor(criteria)) {
            // A null alignment time tells the service not to add a point at that edge, so with
            // neither flag set only the window's own data comes back.
            appendTo(ret, timeseriesService.getDataAlignedToTimeWindow(variable, window.getStartTime(),
                    window.getEndTime(), criteria.isAlignToStart() ? window.getStartTime() : null,
                    criteria.isAlignToEnd() ? window.getEndTime() : null));
        }
        return ret;
    }

    /**
     * A fixed selection covers start to end; a dynamic one ends at the prior time (now when none)
     * and reaches back the given number of time units, fills or beam modes. Beam mode choices then
     * narrow the range to the fills holding the filter modes and to the periods of the selected
     * modes.
     */
    @Override
    public TimeWindowSet getTimeWindowSetFor(ClientSelectionDataCriteria criteria) {
        // Windows go into a sorted set, so a window with the same start and end as one already
        // added is kept once.
        final TimeWindowSet ret = new TimeWindowSet(criteria.getTimeZone());
        Timestamp start = criteria.getStartTime();
        Timestamp end = criteria.getEndTime();
        if (criteria.isEndTimeDynamic()) {
            // A dynamic end is the prior time when one is given, otherwise the moment of the call.
            final DateTime endTime = criteria.getPriorTime() != null ? criteria.getPriorTime().time() : DateTime.now();
            end = new Timestamp(endTime.getMillis());
            final DynamicTimeDuration unit = criteria.getTime();
            // Counts of fills or beam modes skip the fill filter and selected mode narrowing below
            // and return at once. Only the BEAM_MODES unit passes the selected modes on.
            if (unit == DynamicTimeDuration.FILLS || unit == DynamicTimeDuration.BEAM_MODES) {
                addLastFillWindows(ret, end, criteria.getDynamicDuration(), unit == DynamicTimeDuration.BEAM_MODES
                        ? criteria.getSelectedBeamModes() : null);
                return ret;
            }
            // For example, an end of 12:00 with unit HOURS and duration 3 gives a start of 09:00.
            start = new Timestamp(minus(endTime, unit, criteria.getDynamicDuration()).getMillis());
        }

        final BeamModeValue[] fillFilter = criteria.getFillsFiltersBeamModes();
        final BeamModeValue[] selected = criteria.getSelectedBeamModes();
        // With neither a fill filter nor selected modes, the whole range is one window and the
        // fill service is never called.
        if (isEmpty(fillFilter) && isEmpty(selected)) {
            ret.addTimeWindow(TimeWindow.newTimeWindow(start, end));
            return ret;
        }
        // A fill filter keeps only fills that contain one of its modes. Without one, every fill in
        // the range is used and then cut down to the selected modes.
        final List<LHCFill> fills = isEmpty(fillFilter) ? getFillService().getLHCFillsAndBeamModesInTimeWindow(start,
                end) : getFillService().getLHCFillsAndBeamModesInTimeWindowContainingBeamModes(start, end, fillFilter);
        for (LHCFill fill : fills) {
            addWindowsOf(ret, fill, selected, start, end);
        }
        return ret;
    }

    /**
     * Walks back from the last completed fill and adds windows for the last count fills (or, with
     * beam modes given, the last count periods of those modes) that start before end.
     */
    private void addLastFillWindows(TimeWindowSet ret, Timestamp end, int count, BeamModeValue[] beamModes) {
        // The walk starts at the last completed fill and stops once count windows are found, after
        // fill 1, or when a lookup returns null. Fills starting at or after end are skipped
        // without being counted. For example, with count 2 and end before the start of fill 100,
        // fill 100 is skipped and fills 99 and 98 become the windows.
        LHCFill fill = getFillService().getLastCompletedLHCFillAndBeamModes();
        int found = 0;
        while (fill != null && found < count) {
            if (fill.getStartTime().before(end)) {
                if (isEmpty(beamModes)) {
                    // The window is cut at end. A fill with no end time also runs to end.
                    ret.addTimeWindow(TimeWindow.newTimeWindow(fill.getStartTime(), earliest(fill.getEndTime(), end)));
                    found++;
                } else {
                    // Modes are read from last to first, so the most recent matching periods are
                    // counted first. The count can fill up partway through a fill, leaving its
                    // earlier modes unused.
                    final List<BeamMode> modes = fill.getBeamModes() == null ? new ArrayList<BeamMode>()
                            : new ArrayList<BeamMode>(fill.getBeamModes());
                    for (int i = modes.size() - 1; i >= 0 && found < count; i--) {
                        final BeamMode mode = modes.get(i);
                        if (Arrays.asList(beamModes).contains(mode.getBeamModeValue())
                                && mode.getStartTime().before(end)) {
                            ret.addTimeWindow(TimeWindow.newTimeWindow(mode.getStartTime(),
                                    earliest(mode.getEndTime(), end)));
                            found++;
                        }
                    }
                }
            }
            // Fill numbers are taken as consecutive. Stepping down by one reaches the previous
            // fill, and fill 1 ends the walk.
            fill = fill.getFillNumber() > 1 ? getFillService().getLHCFillAndBeamModesByFillNumber(
                    fill.getFillNumber() - 1) : null;
        }
    }

    /**
     * When no modes are selected, the whole fill is clipped to the range. When modes are selected
     * but the fill carries none, the fill adds nothing.
     */
    private static void addWindowsOf(TimeWindowSet ret, LHCFill fill, BeamModeValue[] selected, Timestamp start,
            Timestamp end) {
        if (isEmpty(selected)) {
            addClipped(ret, fill.getStartTime(), fill.getEndTime(), start, end);
            return;
        }
        if (fill.getBeamModes() == null) {
            return;
        }
        for (BeamMode mode : fill.getBeamModes()) {
            if (Arrays.asList(selected).contains(mode.getBeamModeValue())) {
                addClipped(ret, mode.getStartTime(), mode.getEndTime(), start, end);
            }
        }
    }

    /** Adds the part of [from, to] that lies in [start, end]; an open end (null) runs to end. */
    private static void addClipped(TimeWindowSet ret, Timestamp from, Timestamp to, Timestamp start, Timestamp end) {
        // For example, a fill from 10:00 to 14:00 in a range from 12:00 to 13:00 gives 12:00 to
        // 13:00. A fill from 08:00 to 09:00 gives s = 12:00 and e = 09:00, so it is dropped. A
        // start equal to the end is kept.
        final Timestamp s = from.before(start) ? start : from;
        final Timestamp e = earliest(to, end);
        if (!e.before(s)) {
            ret.addTimeWindow(TimeWindow.newTimeWindow(s, e));
        }
    }

    /**
     * Treats a null time as open, so it yields the limit. For example, earliest(null, 12:00) and
     * earliest(14:00, 12:00) both return 12:00, and earliest(10:00, 12:00) returns 10:00.
     */
    private static Timestamp earliest(Timestamp time, Timestamp limit) {
        return time == null || time.after(limit) ? limit : time;
    }

    /**
     * FILLS and BEAM_MODES return before this is called, so the default case is reached only by
     * any other unit outside the seven listed.
     */
    private static DateTime minus(DateTime time, DynamicTimeDuration unit, int amount) {
        switch (unit) {
            case SECONDS:
                return time.minusSeconds(amount);
            case MINUTES:
                return time.minusMinutes(amount);
            case HOURS:
                return time.minusHours(amount);
            case DAYS:
                return time.minusDays(amount);
            case WEEKS:
                return time.minusWeeks(amount);
            case MONTHS:
                return time.minusMonths(amount);
            case YEARS:
                return time.minusYears(amount);
            default:
                throw new IllegalArgumentException("Not a time unit: " + unit);
        }
    }

    /** The variable's own value filter, combined with the fundamentals when the data is filtered by them. */
    private static Filter getFilterFor(Variable variable, ClientSelectionDataCriteria criteria) {
        // The value filter is read only when value filtering is on and the map exists. A variable
        // missing from the map gives null, which may then be merged with the fundamentals.
        Filter filter = criteria.isValueFiltered() && criteria.getValueFilters() != null ? criteria.getValueFilters()
                .get(variable) : null;
        if (criteria.isFundamentalFiltered()) {
            filter = FundamentalToFilterConverter.mergeFundamentalsWithValueFilters(filter,
                    criteria.getFundamentalFilters());
        }
        return filter;
    }

    private static void appendTo(TimeseriesDataSet ret, TimeseriesDataSet data) {
        // Null or empty results are skipped, so windows without data leave nothing in the combined
        // set.
        if (data != null && !data.isEmpty()) {
            ret.append(data);
        }
    }

    /**
     * Checked at the point of use, so a missing fill service shows up only for fill or beam mode
     * selections.
     */
    private LHCFillDataService getFillService() {
        if (fillService == null) {
            throw new IllegalStateException("Selecting by fills or beam modes needs the LHC fill service");
        }
        return fillService;
    }

    /**
     * A null array and an empty array both mean no beam modes were chosen.
     */
    private static boolean isEmpty(BeamModeValue[] modes) {
        return modes == null || modes.length == 0;
    }
}
