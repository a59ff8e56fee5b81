/*
 * Creates the extraction services used by the command line. Each service comes from a
 * ServiceBuilder that is chosen by the application name, client name and datasource preferences of
 * a ConfigProperties. Most factories have two forms: one takes the configuration from the caller,
 * and the other loads it with ConfigFileUtils.getConfigurations() on every call. The
 * acquired-parameter service has only the loading form. The timeseries service also receives the
 * correction selection and correction time from the same configuration.
 */
package cern.accsoft.cals.extr.client.commandline;

import cern.accsoft.cals.extr.client.config.ConfigFileUtils;
import cern.accsoft.cals.extr.client.config.ConfigProperties;
import cern.accsoft.cals.extr.client.service.AcquiredParameterValuesService;
import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.QuerySnapshotDataService;
import cern.accsoft.cals.extr.client.service.ServiceBuilder;
import cern.accsoft.cals.extr.client.service.TimeseriesDataService;

class CommandLineServiceBuilder{
	
	
	/**
	 * Every factory goes through here, and the builder is requested again on each call, because
	 * this class keeps no fields to hold one between calls.
	 */
	private static ServiceBuilder  getServiceBuilder(ConfigProperties config){
		return ServiceBuilder.getInstance(config.getApplicationName(), config.getClientName(), config.getDatasourcePreferences());
	}
	
	
	static MetaDataService createMetaService(ConfigProperties config){
		return getServiceBuilder(config).createMetaService();
	}
	
	static MetaDataService createMetaService(){
		return getServiceBuilder(ConfigFileUtils.getConfigurations()).createMetaService();
	}
	
	static QuerySnapshotDataService createQuerySnapshotService(ConfigProperties config){
		return getServiceBuilder(config).createQuerySnapshotDataService();
	}
	
	static QuerySnapshotDataService createQuerySnapshotService(){
		return getServiceBuilder(ConfigFileUtils.getConfigurations()).createQuerySnapshotDataService();
	}
	
	static LHCFillDataService createLHCFillService(ConfigProperties config){
		return getServiceBuilder(config).createLHCFillService();
	}
	
	static LHCFillDataService createLHCFillService(){
		return getServiceBuilder(ConfigFileUtils.getConfigurations()).createLHCFillService();
	}
	
	static AcquiredParameterValuesService createAcquiredParameterService(){
		return getServiceBuilder(ConfigFileUtils.getConfigurations()).createAcquiredParameterService();
	}
	
	static TimeseriesDataService createTimeseriesService(ConfigProperties config){
		// The builder and the two correction settings are read from the same config object, so
		// they cannot disagree.
		return getServiceBuilder(config).createTimeseriesService(config.getCorrectionSelection(), config.getCorrectionTime());
	}
	
	static TimeseriesDataService createTimeseriesService(){
		// The configuration is loaded once into a local. Both the builder and the correction
		// settings then come from that one ConfigProperties rather than from two separate loads.
		ConfigProperties config = ConfigFileUtils.getConfigurations();
		return getServiceBuilder(config).createTimeseriesService(config.getCorrectionSelection(), config.getCorrectionTime());
	}
}
