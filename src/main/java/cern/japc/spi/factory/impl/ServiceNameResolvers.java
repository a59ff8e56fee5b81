/*
 * Builds the ordered list of service name resolvers that ParameterMetaFactory tries in turn until
 * one returns a name. The caller's resolvers, one instrumentation class name, the VM argument
 * metafactory.service.name.resolvers and two predefined class names go to a
 * ChainOfResponsibilityBuilder.
 */
package cern.japc.spi.factory.impl;

import cern.japc.factory.ServiceNameResolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ServiceNameResolvers {

    private static final String MOCK_SERVICE_NAME_RESOLVER = "cern.japc.ext.mockito.internal.factory.MockServiceNameResolver";

    private static final List<String> PREDEFINED_SERVICE_NAME_RESOLVERS = Arrays.asList(
        "cern.japc.ext.valcompl.ValComplServiceNameResolver",
        "cern.japc.directory.client.CcdbServiceNameResolver"
    );

    static List<ServiceNameResolver> createChainOfResponsibility(ServiceNameResolver[] createdServiceNameResolvers) {

        List<ServiceNameResolver> serviceNameResolvers = createdServiceNameResolvers == null
                ? Collections.emptyList() : Arrays.asList(createdServiceNameResolvers);

        // Unlike the configuration lookups, no default object is set here; the factory instead
        // falls back to its own default service name.
        return new ChainOfResponsibilityBuilder<ServiceNameResolver>()
                .setInstrumentationClassNames(Arrays.asList(MOCK_SERVICE_NAME_RESOLVER))
                .setCreatedObjects(serviceNameResolvers)
                .setVmArgument("metafactory.service.name.resolvers")
                .setPredefinedClassNames(PREDEFINED_SERVICE_NAME_RESOLVERS)
                .build();
    }
}
