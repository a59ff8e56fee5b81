package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import java.util.Iterator;
import java.util.List;

/**
 * This Interface defines a set of {@link VariableStatistics}.
 * 
 * @see Iterable
 * 
 *
 */
public interface VariableStatisticsSet extends Iterable<VariableStatistics> {

    /**
     * Gets the statistics for the variable with the given name.
     * 
     * @param variableName the name of the variable to get the statistics for
     * @return the statistics or null if there are none
     */
    VariableStatistics getVariableStatistics(String variableName);

    /**
     * Gets the {@link VariableStatistics} from the list.
     * 
     * @param pos the position of the {@link VariableStatistics} in the list
     * 
     * @return the {@link VariableStatistics} at the given position
     */
    VariableStatistics getVariableStatistics(int pos);

    /**
     * Adds a {@link VariableStatistics} to the object.
     * 
     * @param varStatistics the {@link VariableStatistics} to add
     */
    void addVariableStatistics(VariableStatistics varStatistics);

    /**
     * Removes a {@link VariableStatistics} from the object.
     * 
     * @param varStatistics the {@link VariableStatistics} to remove
     */
    void removeVariableStatistics(VariableStatistics varStatistics);

    /**
     * Gets a Iterator over all {@link VariableStatistics} in this set.
     * 
     * @return the Iterator for the {@link VariableStatistics}
     */
    @Override
    Iterator<VariableStatistics> iterator();

    /**
     * Gives the classical unmodifiable list of statistics to perform easy access.<br>
     * <br>
     * 
     * @return the list of {@link VariableStatistics}
     */
    List<VariableStatistics> getStatisticsList();

    /**
     * Number of variable statistics
     * 
     * @return
     */
    int size();

}
