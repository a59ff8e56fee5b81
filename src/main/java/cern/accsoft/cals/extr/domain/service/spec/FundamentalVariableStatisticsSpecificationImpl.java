/*
 * Builds the specification for a statistics query over fundamental variables. The package-private
 * constructor adds the stats flag, and chainable setters add a time window and a name pattern to
 * the inherited filter map and flag collection.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.FundamentalVariableStatisticsSpecification;

import java.sql.Timestamp;

public class FundamentalVariableStatisticsSpecificationImpl extends
                TimeseriesSpecificationImpl  implements
		FundamentalVariableStatisticsSpecification {

    private static final long serialVersionUID = 4336422243556613605L;
    
    @Override
    public FundamentalVariableStatisticsSpecification setTimeWindow(Timestamp start,
                    Timestamp end) {
        checkArgNull(start);
        checkArgNull(end);
        // The null and time checks run before any put, so if one throws, the specification keeps
        // whatever window it had before.
        checkSafeTime(start, end);
        this.filterValues.put(SqlFilterTypes.START_TIME, start);
        this.filterValues.put(SqlFilterTypes.END_TIME, end);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_TIME_WINDOW.toString());
        return this;
    }

    @Override
    public FundamentalVariableStatisticsSpecification setNamePattern(
                    String pattern) {
        checkArgNull(pattern);
        this.filterValues.put(SqlFilterTypes.FUNDAMENTAL_NAMES_FILTER, pattern);
        // Setting a name pattern also fixes VARIABLE_DATA_TYPE to FUNDAMENTAL, overwriting any
        // data type stored before.
        this.filterValues.put(SqlFilterTypes.VARIABLE_DATA_TYPE, VariableDataType.FUNDAMENTAL);
        this.queryFilters.add(SqlQueryFilters.IS_FOR_NAME_PATTERN.toString());
        return this;
    }

    FundamentalVariableStatisticsSpecificationImpl() {
        super();
        this.queryFilters.add(SqlQueryFilters.IS_FOR_STATS.toString());
    }

}
