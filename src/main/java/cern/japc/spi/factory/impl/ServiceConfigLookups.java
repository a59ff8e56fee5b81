/*
 * Builds the list of service configuration lookups by handing a ChainOfResponsibilityBuilder
 * several inputs: the caller's lookups (an empty list when the array is null), one instrumentation
 * class name, the VM argument name metafactory.service.config.lookups, the CCDB lookup class as a
 * predefined name, and a DefaultServiceConfigLookup as the default object.
 */
package cern.japc.spi.factory.impl;

import cern.japc.directory.client.CcdbServiceConfigLookup;
import cern.japc.spi.factory.ServiceConfigLookup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ServiceConfigLookups {

    private static final String MOCK_SERVICE_CONFIG_LOOKUP = "cern.japc.ext.mockito.internal.factory.MockServiceConfigLookup";

    private static final String CCDB_SERVICE_CONFIG_LOOKUP = CcdbServiceConfigLookup.class.getName();

    static List<ServiceConfigLookup> createChainOfResponsibility(ServiceConfigLookup[] createdServiceConfigLookups) {

        // A null array becomes an empty immutable list, so the builder always receives a list.
        List<ServiceConfigLookup> serviceConfigLookups = createdServiceConfigLookups == null
                ? Collections.emptyList() : Arrays.asList(createdServiceConfigLookups);

        return new ChainOfResponsibilityBuilder<ServiceConfigLookup>()
                .setInstrumentationClassNames(Arrays.asList(MOCK_SERVICE_CONFIG_LOOKUP))
                .setCreatedObjects(serviceConfigLookups)
                .setVmArgument("metafactory.service.config.lookups")
                .setPredefinedClassNames(Arrays.asList(CCDB_SERVICE_CONFIG_LOOKUP))
                .setDefaultObject(new DefaultServiceConfigLookup())
                .build();
    }
}
