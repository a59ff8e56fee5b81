/*
 * Static helpers for derived timeseries variables: they turn a derivation map into a set of
 * VariableInfo, gather the timestamps of all data sets into one sorted set, read a single value at
 * a timestamp as a BigDecimal, and check that every derived variable has a data point at a given
 * timestamp.
 */
package cern.accsoft.cals.extr.derivations.utils;

import cern.accsoft.cals.extr.derivations.commons.VariableInfo;
import cern.accsoft.cals.extr.derivations.commons.VariableInfoImpl;
import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class DerivedDataUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private DerivedDataUtils() {
        throw new RuntimeException("No instances allowed");
    }

    public static Set<VariableInfo> getDerivedVariablesFrom(Map<String, String> derivations, Function<String, VariableSynonym> f) {
        Set<VariableInfo> info = new HashSet<>();
        // Each key goes through f to get the synonym, and its value becomes the first constructor
        // argument.
        derivations.forEach((k, v)-> {info.add(new VariableInfoImpl(v, f.apply(k)));});
        return info;
    }

    public static Set<Timestamp> extractTimeStamps(Map<VariableSynonym, TimeseriesDataSet> dataSetMap) {
        List<Timestamp> collect = dataSetMap.values().stream()
                .flatMap(set -> set.stream())
                .map(TimeseriesData::getStamp)
                .collect(Collectors.toList());
        // TreeSet sorts the stamps in ascending order and drops duplicates, so a stamp that
        // appears in two data sets is kept once.
        return new TreeSet<>(collect);
    }

    public static BigDecimal getValueFor(TimeseriesDataSet dataSet, Timestamp stamp) {
        if (dataSet == null) {
            return null;
        }
        // The cast throws ClassCastException if the data at this stamp is not NumericData.
        NumericData data = (NumericData) dataSet.getTimeseriesData(stamp);
        if (data == null) {
            return null;
        }
        // BigDecimal.valueOf(double) uses the double's string form, so 0.1 becomes 0.1 rather than
        // its binary expansion.
        return (data instanceof NumericDoubleData) ? BigDecimal.valueOf(data.getDoubleValue()) : BigDecimal.valueOf(data.getLongValue());
    }

    public static boolean validateValues(Set<VariableInfo> derivedVariables, Map<VariableSynonym, TimeseriesDataSet> data, Timestamp stamp) {
        // An empty set of derived variables gives true.
        return derivedVariables.stream()
                .map(VariableInfo::getVariableSynonym)
                .allMatch(s -> data.get(s).getTimeseriesData(stamp) != null);
    }

}
