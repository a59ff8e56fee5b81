/*
 * Checks how query inputs are prepared. A nested value filter becomes flat records linked by
 * parent ids. A filter on a variable that has no id in the queried database is refused. Snapshot
 * properties survive a round trip through their string form. A time window whose end comes before
 * its start is rejected.
 */
package cern.accsoft.cals.extr.domain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.cals.extr.domain.core.TimeWindow;
import cern.accsoft.cals.extr.domain.core.TimeWindowSet;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.FilterOperand;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.constants.VariableType;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotProperties;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotPropertyName;
import cern.accsoft.cals.extr.domain.core.sql.DataQueryInfo;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FilterRecord;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.RecordList;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FilterAndSnapshotTest {

    /**
     * Builds an online variable known in LHCLOG under ldbId. That id is what a filter record
     * reports as its variable id.
     */
    private static Variable variable(String name, long ldbId, VariableDataType type) {
        return new Variable.VariableBuilder().setVariableName(name).setDataType(type)
                .setVariableType(VariableType.ONLINE).addLDBdatasource(DatasourceIdentifier.LHCLOG, ldbId).build();
    }

    /** A value filter tree is sent flat: each leaf and each nested node points at its own parent node. */
    @Test
    void valueFilterTreeIsFlattenedWithParentLinks() {
        Variable current = variable("I", 1L, VariableDataType.NUMERIC);
        Variable state = variable("STATE", 2L, VariableDataType.TEXT);
        Variable energy = variable("E", 3L, VariableDataType.NUMERIC);
        // The inner node is an OR of STATE equal to "ON" and E greater than 450.
        Filter inner = Filters.or(
                FilterFactory.getInstanceForTextuals().withMultipleValuesPredicate(state, new String[] { "ON" },
                        FilterOperand.EQUALS, null),
                FilterFactory.getInstanceForNumerics().withMultipleValuesPredicate(energy, new Double[] { 450d },
                        FilterOperand.GREATER, null));
        Filter outer = Filters.and(inner, FilterFactory.getInstanceForNumerics().withMultipleValuesPredicate(current,
                new Double[] { 1d, 5d }, FilterOperand.BETWEEN, null));

        TimeseriesDataSetSpecification spec = SpecificationBuilder.newTimeseriesDataSetSpecificationInstance();
        Timestamp start = new Timestamp(0);
        Timestamp end = new Timestamp(60_000);
        spec.setVariable(current).setTimeWindow(start, end).setValueFilter(outer);
        // Asks for the SQL filter values of a query on LHCLOG over 0..60 s. The cast picks the
        // DataQueryInfo constructor that takes a list of timestamps.
        Map<SqlFilterTypes, Object> values = spec.getFilterValues(new DataQueryInfo(start, end,
                DatasourceIdentifier.LHCLOG, (List<Timestamp>) null));

        List<FilterRecord> records = ((RecordList) values.get(SqlFilterTypes.VALUE_FILTER)).getRecords();
        assertEquals(5, records.size());
        FilterRecord and = records.get(0);
        FilterRecord or = records.get(1);
        assertEquals("AND", and.getNodeOperand());
        // The root AND has no parent id.
        assertNull(and.getParentId());
        assertEquals("OR", or.getNodeOperand());
        assertEquals(and.getId(), or.getParentId());
        // 2 is the LHCLOG id given to STATE.
        assertEquals(Long.valueOf(2L), records.get(2).getVariableId());
        assertEquals(or.getId(), records.get(2).getParentId());
        assertEquals(">", records.get(3).getVariableOperand());
        assertEquals(or.getId(), records.get(3).getParentId());
        // the leaf after the nested OR hangs again under the AND
        assertEquals(Long.valueOf(1L), records.get(4).getVariableId());
        assertEquals(and.getId(), records.get(4).getParentId());
        // The BETWEEN bounds are sent as strings in Double.toString form, so 1d becomes "1.0".
        assertArrayEquals(new String[] { "1.0", "5.0" }, records.get(4).getOperandValues());
    }

    /** A filter on a variable unknown in the queried database stops the query. */
    @Test
    void filterVariableMissingInDatabaseIsRejected() {
        Variable current = variable("I", 1L, VariableDataType.NUMERIC);
        // This variable has only a MEASDB id and no LHCLOG id, while the query below runs against
        // LHCLOG.
        Variable mdbOnly = new Variable.VariableBuilder().setVariableName("M").setDataType(VariableDataType.NUMERIC)
                .addMDBdatasource(DatasourceIdentifier.MEASDB, 9L).build();
        TimeseriesDataSetSpecification spec = SpecificationBuilder.newTimeseriesDataSetSpecificationInstance();
        spec.setVariable(current).setValueFilter(FilterFactory.getInstanceForNumerics()
                .withMultipleValuesPredicate(mdbOnly, new Double[] { 1d }, FilterOperand.LESS, null));
        // The failure is expected when filter values are built, not when the filter is set.
        assertThrows(RuntimeException.class, () -> spec.getFilterValues(new DataQueryInfo(new Timestamp(0),
                new Timestamp(1), DatasourceIdentifier.LHCLOG, (List<Timestamp>) null)));
    }

    /** Snapshot properties stored as strings read back as the values set: times, beam modes, scaling. */
    @Test
    void snapshotPropertiesRoundTripThroughTheirStoredForm() {
        SnapshotProperties written = new SnapshotProperties();
        written.setSelectedBeamModes(new BeamModeValue[] { BeamModeValue.RAMP, BeamModeValue.STABLE });
        // AVG over 5 one-minute intervals, which is read back below as 5 × 60 = 300 seconds.
        written.setTimescalingProperties(TimescalingProperties.getTimeScaleProperties(ScaleAlgorithm.AVG, (short) 5,
                LoggingTimeInterval.MINUTE));
        written.setTimeZone(LoggingTimeZone.LOCAL_TIME);
        written.setTimeIntervalTypeForMultiFiles(LoggingTimeInterval.MONTH);

        // getAttributes(false) gives the stored form. It is copied into a HashMap so the start and
        // end strings can be added before reading it back.
        Map<SnapshotPropertyName, String> stored = new HashMap<>(written.getAttributes(false));
        stored.put(SnapshotPropertyName.getStartTime, "2016-05-01 10:00:00.000");
        stored.put(SnapshotPropertyName.getEndTime, "2016-05-01 11:00:00.000");
        SnapshotProperties read = new SnapshotProperties(stored);

        assertArrayEquals(new BeamModeValue[] { BeamModeValue.RAMP, BeamModeValue.STABLE }, read.getSelectedBeamModes());
        assertEquals(300, read.getTimescalingProperties().getNumberOfSecondsInInterval());
        assertEquals(LoggingTimeZone.LOCAL_TIME, read.getTimeZone());
        assertEquals(LoggingTimeInterval.MONTH, read.getTimeIntervalTypeForMultiFiles());
        TimeWindowSet windows = read.getTimeWindowSet();
        assertEquals(1, windows.size());
        TimeWindow window = windows.iterator().next();
        // 10:00 to 11:00 gives one window of 3,600,000 ms.
        assertEquals(3_600_000L, window.getEndTime().getTime() - window.getStartTime().getTime());
    }

    @Test
    void timeWindowEndingBeforeItsStartIsRejected() {
        // An end of 5 ms before a start of 10 ms must throw rather than give a window of negative
        // length.
        assertThrows(IllegalArgumentException.class,
                () -> TimeWindow.newTimeWindow(new Timestamp(10), new Timestamp(5)));
    }
}
