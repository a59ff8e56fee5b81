package cern.accsoft.commons.remoting;

import java.util.List;

/**
 * The servers known for each service interface.
 */
public interface ServerRegistry {

    <T extends BusinessService> void registerServicesFor(String url);

    <T extends BusinessService> T getServiceFor(Class<T> clazz);

    <T extends BusinessService> List<T> getAllServices(Class<T> clazz);
}
