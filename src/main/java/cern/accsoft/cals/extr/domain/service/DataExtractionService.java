package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.filldata.LHCFillSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.DataDistributionBinSet;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.DataDistributionSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.FundamentalVariableStatisticsSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.LHCFillSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableStatisticsSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorMaxSizeSpecification;
import cern.accsoft.commons.remoting.BusinessService;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * Use SpecificationBuilder to get specifications for this service.
 * DataLocationPreferences defines where the data is located.
 */
public interface DataExtractionService extends BusinessService  {
    
    /**
     * Returns a whole set of timeseries data for a specification (i.e. variable, time window)
     */
    TimeseriesDataSet    getTimeseriesDataFor(TimeseriesDataSetSpecification spec, DataLocationPreferences dataSourceLocator);
    
    /**
     * Only the versioned data (current version) will be extracted.
     */
    TimeseriesDataSet    getVersionedDataFor(TimeseriesDataSetSpecification spec, Timestamp date);

    /**
     * Returns a timeseries instance for a specific fundamental.
     * For 1-dim variables or just the selected channels.
     */
    TimeseriesData       getTimeseriesDataFor(TimeseriesDataSpecification spec, DataLocationPreferences dataSourceLocator);

    /**
     * version specific data
     */
    TimeseriesData       getVersionedDataFor(TimeseriesDataSpecification spec,Timestamp date);
    
    
    /**
     * Returns the value distribution in bins; the spec carries the bin count and range, both
     * checked to be greater than 0.
     */
    DataDistributionBinSet getDataDistribution(DataDistributionSpecification spec, DataLocationPreferences datasourceLocator);
    
    /**
     * Returns the statistics of a variable.
     */
    @Deprecated
    VariableStatistics    getTimeseriesDataFor(VariableStatisticsSpecification spec, DataLocationPreferences datasourceLocator);
    
    /**
     * Statistics for the version current at versionDate, with no location preferences.
     */
    VariableStatistics getVersionedDataFor(VariableStatisticsSpecification spec, Timestamp versionDate);
    
    /**
     * Statistics for every fundamental whose name matches the pattern in the spec, within its time
     * window.
     */
    FundamentalVariableStatisticsSet getTimeseriesDataFor(FundamentalVariableStatisticsSpecification spec,
                                                          DataLocationPreferences preferences);
    
    /**
     * Returns the maximum vector size for the specification.
     */
    int getTimeseriesDataFor(VectorMaxSizeSpecification spec, DataLocationPreferences datasourceLocator);
    
    /**
     * Takes no location preferences; only the spec decides which fills come back.
     */
    LHCFillSet getLHCFillDataForSpec(LHCFillSpecification spec);
    
    /**
     * Obtain the full fundamental names given a pattern
     */
    List<String> getFundamentalNames(TimeseriesDataSetSpecification spec, DataLocationPreferences preferences);
    
    /**
     * Returns the variable statistics for the specification.
     */
    Collection<VariableStatistics> getTimeseriesDataStatisticsFor(VariableStatisticsSpecification spec, 
                                                                   DataLocationPreferences preferences);
   
    /**
     * Returns an estimate of the data set size only, without extracting the data.
     */
    double getDataSetSizeEstimation(TimeseriesDataSetSpecification spec, 
                                             DataLocationPreferences preferences);
}
