/*
 * Collects statistics per variable name in a sorted map and merges any statistics added later
 * under an existing name into the stored object. The merge widens the time and value ranges,
 * combines averages weighted by value count, and sums the counts; the standard deviation is not
 * touched. Positional access and iteration both follow ascending name order.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementation of the {@link VariableStatisticsSet}.
 */
public class VariableStatisticsSetImpl implements VariableStatisticsSet, Serializable {

    private static final long serialVersionUID = 228287734242560966L;

    /**
     * A map having the variable name as key to the {@link VariableStatistics}.
     */
    private Map<String, VariableStatistics> statistics = new TreeMap<>();

    /**
     * The first statistics added for a name are stored by reference, and later ones are merged
     * into that same object, so the object the caller first passed is changed.
     */
    @Override
    public void addVariableStatistics(VariableStatistics variableStatistics) {
        String variableName = variableStatistics.getVariableName();
        if (!statistics.containsKey(variableName)) {
            statistics.put(variableName, variableStatistics);
        } else {
            // Merge the statistics: Calculate maxTstamp; minTstamp; valueCount, avgValue so far
            VariableStatistics originalStats = statistics.get(variableName);
            // Calculate maxTstamp
            Timestamp t = variableStatistics.getMaxTstamp();
            // A stored null is replaced even when the incoming value is also null; an incoming
            // null never replaces a stored value.
            if (originalStats.getMaxTstamp() == null || (t != null && t.after(originalStats.getMaxTstamp()))) {
                ((VariableStatisticsImpl) originalStats).setMaxTstamp(t);
            }

            // Calculate minTstamp
            t = variableStatistics.getMinTstamp();
            if (originalStats.getMinTstamp() == null || (t != null && t.before(originalStats.getMinTstamp()))) {
                ((VariableStatisticsImpl) originalStats).setMinTstamp(t);
            }

            // Calculate maxValue
            BigDecimal value = variableStatistics.getMaxValue();
            if (originalStats.getMaxValue() == null
                    || (value != null && value.compareTo(originalStats.getMaxValue()) > 0)) {
                ((VariableStatisticsImpl) originalStats).setMaxValue(value);
            }

            // Calculate minValue
            value = variableStatistics.getMinValue();
            if (originalStats.getMinValue() == null
                    || (value != null && value.compareTo(originalStats.getMinValue()) < 0)) {
                ((VariableStatisticsImpl) originalStats).setMinValue(value);
            }
            
            // Update avgValue as the count-weighted average of both
            value = variableStatistics.getAvgValue();
            // The average must be merged before the count is summed, because it uses both old
            // counts.
            if (value != null && variableStatistics.getValueCount() > 0) {
                BigDecimal originalAvgValue = originalStats.getAvgValue();
                if (originalAvgValue == null) {
                    originalAvgValue = new BigDecimal(0);
                }
                // A stored null average counts as zero for its values. Example: stored average 2
                // over 3 values and incoming 5 over 1 give (6 + 5) / 4 = 2.7500000000 at scale 10.
                BigDecimal sumOriginalValues = originalAvgValue.multiply(new BigDecimal(originalStats.getValueCount()));
                BigDecimal sumVariableValues = value.multiply(new BigDecimal(variableStatistics.getValueCount()));

                BigDecimal sumOfBoth = sumOriginalValues.add(sumVariableValues);

                BigDecimal avgResult = sumOfBoth.divide(
                        (new BigDecimal(variableStatistics.getValueCount() + originalStats.getValueCount())), 10,
                        RoundingMode.HALF_EVEN);
                ((VariableStatisticsImpl) originalStats).setAvgValue(avgResult);
            }
            
            // Update Total Value Count
            ((VariableStatisticsImpl) originalStats)
                    .setValueCount(originalStats.getValueCount() + variableStatistics.getValueCount());

            // Re-puts the same object the map already held, so the map is unchanged.
            statistics.put(variableName, originalStats);
        }
    }

    @Override
    public VariableStatistics getVariableStatistics(String variableName) {
        return statistics.get(variableName);
    }

    @Override
    public VariableStatistics getVariableStatistics(int position) {
        // Builds a new list on each call, so position follows ascending name order.
        return getStatisticsList().get(position);
    }

    @Override
    public Iterator<VariableStatistics> iterator() {
        return statistics.values().iterator();
    }

    @Override
    public List<VariableStatistics> getStatisticsList() {
        return new ArrayList<>(statistics.values());
    }

    @Override
    public int size() {
        return statistics.size();
    }

    @Override
    public void removeVariableStatistics(VariableStatistics variableStatistics) {
        // Removes by the argument's name, whichever object is stored under it.
        statistics.remove(variableStatistics.getVariableName());
    }

}
