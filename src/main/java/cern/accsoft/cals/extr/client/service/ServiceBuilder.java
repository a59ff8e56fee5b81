/*
 * Creates client services for one client identity. Each create method loads an implementation
 * class by reflection, builds it with the builder's RequestInfo and wraps it with Proxyficator
 * under the interface type. Timeseries services also take a derivation selection and a correction
 * time, and get metadata and fill services injected after construction. getInstance is the only
 * way to obtain a builder.
 */
package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.commons.util.Assert;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Timestamp;

public class ServiceBuilder {
    
    public static final String SERVER_PROPERTIES = "logging.server.properties";
    public static final String DEFAULT_PRO_SERVER_PROPERTIES =  "logging-pro-server.properties";
    public static final String DEFAULT_DEV_SERVER_PROPERTIES = "logging-dev-server.properties";
    public static final String DEFAULT_LOCAL_SERVER_PROPERTIES = "logging-local-server.properties";

    /**
     * The same RequestInfo instance is passed to every service this builder creates.
     */
    private final RequestInfo info;
    
    private ServiceBuilder(RequestInfo info) {
	this.info = info;
    }
    
    /**
     * Returns a servicebuilder instance with the client application name, client username
     * and the datalocation preferences for the service/s produced by this builder instance.
     *
     * @param app Application (Client tier) name
     * @param client Username (Client tier)
     * @param locations datalocation preferences
     * @return ServiceBuilderInstance
     */
    public static ServiceBuilder getInstance(String app, String client, DataLocationPreferences locations) {
   	// Locations is not checked, so null preferences are passed on to RequestInfo.
   	Assert.argNotNull(app, "Application name argument cannot be null");
   	Assert.argNotNull(client, "Client name argument cannot be null");

   	return new ServiceBuilder(new RequestInfo(app, client, locations));
    }


    public MetaDataService createMetaService() {
 	return Proxyficator.createProxyFor(createInternalServiceWithRequestInfo(MetaDataService.class), MetaDataService.class);
    }
    
    public LHCFillDataService createLHCFillService () {
	return Proxyficator.createProxyFor(createInternalServiceWithRequestInfo(LHCFillDataService.class), LHCFillDataService.class);
    }
    
    public AcquiredParameterValuesService createAcquiredParameterService() {   	
 	return Proxyficator.createProxyFor(createInternalServiceWithRequestInfo(AcquiredParameterValuesService.class), AcquiredParameterValuesService.class);
    }

    public QuerySnapshotDataService createQuerySnapshotDataService() {
 	return Proxyficator.createProxyFor(createInternalServiceWithRequestInfo(QuerySnapshotDataService.class), QuerySnapshotDataService.class);
    }

    public TimeseriesDataService createTimeseriesService() {
	// Uses RAW derivation with no correction time.
	return createTimeseriesService(DerivationSelection.RAW, null); 
    }
    
    public TimeseriesDataService createTimeseriesService(DerivationSelection correction, Timestamp correctionTime) {
	return Proxyficator.createProxyFor(createInternalTimeseriesService(correction, correctionTime), TimeseriesDataService.class);
    }
    
    private <T> T createInternalServiceWithRequestInfo(Class<T> clazz) {
	try {
	    // The implementation needs a declared constructor that takes exactly one RequestInfo;
	    // getConstructorFor makes it accessible even when it is not public.
	    Constructor<?> constructor = getConstructorFor(clazz, new Class[] { RequestInfo.class });
	    return (T) constructor.newInstance(this.info);
	} catch (Exception e) {
	    e.printStackTrace();
	    // Any reflective failure, such as a missing class or constructor or an exception thrown by
	    // the constructor, surfaces as an unchecked RuntimeException that keeps the cause.
	    throw new RuntimeException(e.getMessage(), e);
	}
    }

    private TimeseriesDataService createInternalTimeseriesService(DerivationSelection correction,
	    Timestamp correctionTime) {
	try {
	    Constructor<?> constructor = getConstructorFor(TimeseriesDataService.class, new Class[] {
		    DerivationSelection.class, Timestamp.class, RequestInfo.class });
	    Object instance = constructor.newInstance(correction, correctionTime, this.info);
	    // Setter injection runs after construction because the constructor receives only the three
	    // values; each call creates new proxied metadata and fill services.
	    setTimeseriesServiceMissingPropertiesIn(instance);
	    return (TimeseriesDataService) instance;
	} catch (Exception e) {
	    throw new RuntimeException(e.getMessage(), e);
	}
    }

    /**
     * Injects the metadata and fill services into the given timeseries service instance.
     * @param instance
     * @throws Exception
     */
    private void setTimeseriesServiceMissingPropertiesIn(Object instance) throws Exception {
	// getMethod finds only public setters, inherited ones included, while the fill setter below is
	// found by getDeclaredMethod and must be declared on the implementation class itself, at any
	// access level.
	Method m = instance.getClass().getMethod("setMetaDataService", new Class[] {MetaDataService.class});
	m.setAccessible(true);
	m.invoke(instance, createMetaService());
	m = instance.getClass().getDeclaredMethod("setFillService", new Class[] {LHCFillDataService.class});
	m.setAccessible(true);
	m.invoke(instance, createLHCFillService());
    }

     /**
      * For MetaDataService in package cern.accsoft.cals.extr.client.service, this yields
      * cern.accsoft.cals.extr.client.service.internal.InternalMetaDataServiceImpl.
      */
     private <T> String getImplementationNameFrom(Class<T> clazz) {
         //the logging service implementation are in the internal package
         return clazz.getPackage().getName() + ".internal." + "Internal" + clazz.getSimpleName() + "Impl";
     }

     private <T> Constructor<?> getConstructorFor(Class<T> clazz, Class<?>[] params) throws ClassNotFoundException,
	     NoSuchMethodException{
	 // A missing implementation class throws ClassNotFoundException, and a missing constructor
	 // throws NoSuchMethodException. Callers wrap both in RuntimeException.
	 Class<?> c = Class.forName(getImplementationNameFrom(clazz));
	 Constructor<?> constructor = c.getDeclaredConstructor(params);
	 constructor.setAccessible(true);
	 return constructor;
     }

}
