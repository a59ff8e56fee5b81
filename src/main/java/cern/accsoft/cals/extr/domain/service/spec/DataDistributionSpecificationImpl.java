/*
 * Builds the specification for a value distribution query. The constructor adds the distribution
 * flag, and chainable setters put the variable data type, time window, bin count and bin range
 * into the inherited filterValues map, running their checks before storing anything.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.DataDistributionSpecification;

import java.sql.Timestamp;

public class DataDistributionSpecificationImpl extends TimeseriesSpecificationImpl 
                                               implements DataDistributionSpecification {

    private static final long serialVersionUID = 4410881495072556797L;

    @Override
    public DataDistributionSpecification setVariable(Variable variable) {
        checkArgNull(variable);
        this.var = variable;
        // Only the variable's data type goes into the filter map; the variable itself is kept in
        // the inherited var field, and this setter adds no query flag.
        filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, variable.getVariableDataType());
        return this;
    }

    public DataDistributionSpecificationImpl() {
        queryFilters.add(SqlQueryFilters.IS_FOR_DISTRIBUTION.toString());
    }

    @Override
    public DataDistributionSpecification setTimeWindow(Timestamp start, Timestamp end) {
        checkArgNull(start);
        checkArgNull(end);
        checkSafeTime(start, end);
        filterValues.put(SqlFilterTypes.START_TIME, start);
        filterValues.put(SqlFilterTypes.END_TIME, end);
        queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    @Override
    public DataDistributionSpecification setBinsNumber(int binsNo) {
        checkPositive(binsNo);
        filterValues.put(SqlFilterTypes.DISTRIBUTION_BUCKETS, binsNo);
        return this;
    }

    @Override
    public DataDistributionSpecification setBinRange(double binRange) {
        checkPositive(binRange);
        filterValues.put(SqlFilterTypes.DISTRIBUTION_RANGE, binRange);
        return this;
    }

    /**
     * Double overload, picked by setBinRange: for example 0.0 throws, while 2.5 passes and is
     * stored under DISTRIBUTION_RANGE.
     */
    private void checkPositive(double binRange) {
        if (binRange <= 0.0) {
            throw new RuntimeException("Bin range must be greater than 0!");
        }
        
    }

    /**
     * Int overload, picked by setBinsNumber: setBinsNumber(0) throws with the bin-count message,
     * while setBinsNumber(10) stores 10 under DISTRIBUTION_BUCKETS.
     */
    private void checkPositive(int binsNo) {
        if (binsNo <= 0) {
            throw new RuntimeException("Number of bins must be greater than 0!");
        }
        
    }
}
