package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Hierarchy;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.sql.DataQueryInfo;
import cern.accsoft.cals.extr.domain.core.sql.SqlFilterTypes;
import cern.accsoft.cals.extr.domain.core.sql.SqlQueryFilters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;

import com.google.common.base.Optional;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Static factory for every specification type. The constructor is private so the class is never
 * instantiated, and each method returns a fresh, empty specification.
 */
public class SpecificationBuilder {
    
    private SpecificationBuilder() {}
    
    /**
     * The misspelling "Insatnce" is part of the public name, so callers must use it as written.
     */
    public static DataDistributionSpecification newDataDistributionSpecificationInsatnce() {
        return new DataDistributionSpecificationImpl();
    }

    /**
     * Unlike the other factories, this one returns the implementation class rather than its
     * interface.
     */
    public static FundamentalVariableStatisticsSpecificationImpl
                                        newFundamentalVariableStatisticsSpecificationInstance() {
        return new FundamentalVariableStatisticsSpecificationImpl();
    }

    public static HierarchySpecification newHierarchySpecificationInstance() {
        return new HierarchySpecificationImpl();
    }

    public static JapcNamesListSpecification newJapcNamesListSpecificationInstance() {
        return new JapcNamesListSpecificationImpl();
    }

    public static JapcParamDefinitionSpecification newJapcParamDefinitionSpecificationInstance() {
        return new JapcParamDefinitionSpecificationImpl();
    }

    public static LHCFillSpecification newLHCFillSpecificationInstance() {
        return new LHCFillSpecificationImpl();
    }

    public static TimeseriesDataSetSpecification newTimeseriesDataSetSpecificationInstance() {
        return new TimeseriesDataSetSpecificationImpl();
    }

    public static TimeseriesDataSpecification newTimeseriesDataSpecificationInstance() {
        return new TimeseriesDataSpecificationImpl();
    }

    public static VariableListSpecification newVariableListSpecificationInstance() {
        return new VariableListSpecificationImpl();
    }

    public static VariableSpecification newVariableSpecificationInstance() {
        return new VariableSpecificationImpl();
    }

    public static VariableStatisticsSpecification newVariableStatisticsSpecificationInstance() {
        return new VariableStatisticsSpecificationImpl();
    }

    public static VectorElementSpecification newVectorElementSpecificationInstance() {
        return new VectorElementSpecificationImpl();
    }

    public static VectorMaxSizeSpecification newVectorMaxSizeSpecificationInstance() {
        return new VectorMaxSizeSpecificationImpl();
    }
    
    /**
     * The factories from here down drop the "Instance" suffix used by the ones above.
     */
    public static UserProfileSpecification newUserProfileSpecification() {
        return new UserProfileSpecificationImpl();
    }

    public static MarkerTypeSpecification newMarkerTypeSpecification() {
        return new MarkerTypeSpecificationImpl();
    }
    
    public static MarkerIdSpecification newMarkerIdSpecification() {
        return new MarkerIdSpecificationImpl();
    }

    public static UserChartThemeSpecification newUserChartThemeSpecification() {
        return new UserChartThemeSpecificationImpl();
    }

    public static UserGroupSpecification newUserGroupSpecification() {
        return new UserGroupSpecificationImpl();
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the userAttribute value.
     * 
     *
     */
    public interface UserProfileSpecification extends MetaDataSpecification {
        /**
         * Returns void, so unlike most setters in this file this call cannot be chained.
         */
        void setUserName(String userName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the userAttribute value.
     * 
     *
     */
    public interface MarkerTypeSpecification extends MetaDataSpecification {
        /**
         * A marker type specification is configured with a marker id, the reverse of what the
         * interface name suggests.
         */
        void setMarkerId(int markerId);
    }
    
    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the userAttribute value.
     * 
     *
     */
    public interface MarkerIdSpecification extends MetaDataSpecification {
        /**
         * A marker id specification is configured with a marker type, the reverse of what the
         * interface name suggests.
         */
        void setMarkerType(String markerType);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the userAttribute value.
     * 
     *
     */
    public interface UserChartThemeSpecification extends MetaDataSpecification {
        void setUserName(String userName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the userAttribute value.
     * 
     *
     */
    public interface UserGroupSpecification extends MetaDataSpecification {
        void setUserName(String userName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the data distribution
     * per variable.
     *  
     *
     */
    public interface DataDistributionSpecification extends TimeseriesSpecification {
        DataDistributionSpecification setVariable(Variable variable);

        DataDistributionSpecification setTimeWindow(Timestamp startTime, Timestamp endTime);

        DataDistributionSpecification setBinsNumber(int binsNumber);

        /**
         * The parameter is a single double even though its name is plural.
         */
        DataDistributionSpecification setBinRange(double binsRange);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface FundamentalVariableStatisticsSpecification extends TimeseriesSpecification {
        FundamentalVariableStatisticsSpecification setNamePattern(String namePattern);

        FundamentalVariableStatisticsSpecification setTimeWindow(Timestamp startTime,
                Timestamp endTime);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     *  
     *
     */
    public interface HierarchySpecification extends MetaDataSpecification {
        HierarchySpecification setNodePath(String nodePath);

        /**
         * Takes no value; it only switches the specification to cover all hierarchies.
         */
        HierarchySpecification setAllHierarchies();

        HierarchySpecification setVariable(Variable variable);

        HierarchySpecification setParentNodeId(long nodeId);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface JapcNamesListSpecification extends MetaDataSpecification {
        JapcNamesListSpecification setDeviceName(String deviceName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get a
     * condition object that you can use to get the sql query for getting the variable definitions.
     * 
     *
     */
    public interface JapcParamDefinitionSpecification extends MetaDataSpecification {
        JapcParamDefinitionSpecification setDeviceName(String deviceName);

        JapcParamDefinitionSpecification setPropertyName(String parameterName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get a
     * condition object that you can use to get the sql query for getting the lhc fill information.
     * 
     *
     */
    public interface LHCFillSpecification extends Specification {
        /**
         * Declared again here because this interface extends Specification directly, not
         * MetaDataSpecification.
         */
        Map<SqlFilterTypes, Object> getFilterValues();

        /**
         * This method will obtain only lhcFills that have occurred in that time window.
         * 
         * @param start
         * @param end
         * @return
         */
        LHCFillSpecification setTimeWindow(Timestamp start, Timestamp end);

        /**
         * This method will get all data whose beammode is in this array.
         * 
         * @param beamModes
         * @return
         */
        LHCFillSpecification setBeamModeFilter(BeamModeValue[] beamModes);

        /**
         * This method will make sure a pivot table is returned rather than the original fill
         * information.
         * 
         * @return
         */
        LHCFillSpecification setReturnBeamModes();

        /**
         * This method will make sure that the only the current fill is returned.
         * 
         * @return
         */
        LHCFillSpecification setCurrentFill();

        /**
         * This method will get the requested fill.
         * 
         * @return
         */
        LHCFillSpecification setFillNumber(int fillNumber);
        
        /**
         * This method will get the last fill to have occurred.
         * 
         * @return
         */
        LHCFillSpecification setLastFill();
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting variable lists
     * information.
     * 
     *
     */
    public interface VariableListSpecification extends MetaDataSpecification {
        VariableListSpecification setUserName(String userName);

        VariableListSpecification setListName(String listName);

        VariableListSpecification setListDesc(String listDesc);

        /**
         * This will make sure that only grouped variable lists are returned
         * 
         * @return
         */
        VariableListSpecification setGroupedVariableLists();
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the variable metadata.
     * 
     */
    public interface VariableSpecification extends MetaDataSpecification {

        VariableSpecification setVariableNameLike(String variableName);

        VariableSpecification setVariableDataType(VariableDataType dataType);

        VariableSpecification setVariableDescLike(String desc);

        /**
         * Restricts the selection to the variables of the given hierarchy.
         * 
         * @param hierarchy
         * @return
         */
        VariableSpecification setHierarchy(Hierarchy hierarchy);

        VariableSpecification setVariableList(VariableList variableList);

        VariableSpecification setListOfVariableNames(List<String> listOfVariableNames);

        VariableSpecification setUserName(String userName);

        VariableSpecification setSnapshotId(Long snapshotId);

        VariableSpecification setSnapshotAttributeName(String snapshotAttributeName);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get the sql query for getting the variable metadata.
     * 
     */
    public interface MetaDataSpecification extends Specification {
        /**
         * Filter values that a metadata query binds, keyed by filter type.
         */
        Map<SqlFilterTypes, Object> getFilterValues();
    }

    /**
     * A requested vector element: a variable must be specified, in addition to a start and end time
     * and contextId
     * 
     */
    public interface VectorElementSpecification extends MetaDataSpecification {
        VectorElementSpecification setTimeWindow(Timestamp startTime, Timestamp endTime);

        VectorElementSpecification setContextId(long contextId);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface VectorMaxSizeSpecification extends TimeseriesSpecification {
        /**
         * The parameter name "startTie" is a spelling slip; it still holds the start time.
         */
        VectorMaxSizeSpecification setTimeWindow(Timestamp startTie, Timestamp endTime);

        VectorMaxSizeSpecification setVariable(Variable variable);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface VariableStatisticsSpecification extends TimeseriesSpecification {
        VariableStatisticsSpecification setTimeWindow(Timestamp startTime, Timestamp endTime);

        VariableStatisticsSpecification setVariable(Variable variable);

        VariableStatisticsSpecification setValueFilters(Map<Variable, Filter> valueFilters);

        VariableStatisticsSpecification setVariables(Collection<Variable> variables);

        /**
         * The only getter on this interface, returning the variables set through setVariables.
         */
        Collection<Variable> getVariables();
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface Specification {
        /**
         * Check if the spec contains this query type
         * 
         * @return
         */
        boolean containsQueryType(SqlQueryFilters queryFilter);

        /**
         * Get the filter value for the sql query to filter on. Note that the object will have to be
         * cast in the appropriate way (int,string,etc);
         * 
         * @return
         */
        Optional<Object> getFilterValueFor(SqlFilterTypes filterType);

        /**
         * Get the description of what the spec is for (its query filters), if you just want to see
         * basic information
         * 
         * @return
         */
        String getSpecDescription();
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface TimeseriesDataSetSpecification extends TimeseriesSpecification {
        /**
         * This will obtain the data distribution for each variable in the time window specified.
         * 
         * @return
         */
        TimeseriesDataSetSpecification isDataDistribution();
        
        
        /**
         * The filter is kept on the object, not in the filter values map; only the
         * IS_FOR_VALUE_FILT flag is recorded as a query filter.
         */
        TimeseriesDataSetSpecification setValueFilter(Filter valueFilter);

        TimeseriesDataSetSpecification setVariable(Variable variable);

        TimeseriesDataSetSpecification setTimeWindow(Timestamp startTime, Timestamp endTime);

        /**
         * Same as setOrLastFilter(LoggingTimeInterval) with a default interval.
         * 
         * @return
         */
        TimeseriesDataSetSpecification setOrLastFilter();

        TimeseriesDataSetSpecification setOrLastFilter(LoggingTimeInterval intervalSize);

        TimeseriesDataSetSpecification setAndLastFilter();

        TimeseriesDataSetSpecification setAndLastFilter(LoggingTimeInterval intervalSize);

        TimeseriesDataSetSpecification setOrNextFilter();

        TimeseriesDataSetSpecification setOrNextFilter(LoggingTimeInterval intervalSize);

        TimeseriesDataSetSpecification setAndNextFilter();

        TimeseriesDataSetSpecification setAndNextFilter(LoggingTimeInterval intervalSize);

        /**
         * this filter will only give results for timestamp-value pairs which correspond to the
         * timestamps passed in.
         * 
         * @param timestamps
         */
        TimeseriesDataSetSpecification setTimestampFilters(List<Timestamp> timestamps);

        /**
         * 
         * @param timeScaleProps
         * @return
         */
        TimeseriesDataSetSpecification setTimeScaling(TimescalingProperties timeScaleProps);

        TimeseriesDataSetSpecification setVectorIndicesFilter(int[] vectorIndices);
        
        TimeseriesDataSetSpecification setNamePattern(String namePattern);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries, even without
     * querying the database.
     * 
     *
     */
    public interface TimeseriesDataSpecification extends TimeseriesSpecification {
        TimeseriesDataSpecification setScaleAlgorithm(ScaleAlgorithm algorithm);

        TimeseriesDataSpecification setVariable(Variable variable);

        TimeseriesDataSpecification setTimeWindow(Timestamp startTime, Timestamp endTime);

        TimeseriesDataSpecification setLastData(LoggingTimeInterval intervalSize);

        TimeseriesDataSpecification setLastData();
        
        TimeseriesDataSpecification setNextData(LoggingTimeInterval intervalSize);

        TimeseriesDataSpecification setNextData();

        TimeseriesDataSpecification setReferenceTime(Timestamp referenceTime);
        
        TimeseriesDataSpecification setValueFilter(Filter valueFilter);
    }

    /**
     * This is a configurable entity that is built up by method chaining. at the end you will get
     * a condition object that you can use to get an sql query for the timeseries even without
     * querying the database.
     * 
     *
     */
    public interface TimeseriesSpecification extends Specification {
        /**
         * Overload that takes the query info, so the values returned can depend on the query being
         * run.
         */
        Map<SqlFilterTypes, Object> getFilterValues(DataQueryInfo queryInfo);

        Map<SqlFilterTypes, Object> getFilterValues();

        /**
         * This can be possible to set. It is set if the setVariable method is called
         * 
         * @return
         */
        Variable getVariable();
    }
}
