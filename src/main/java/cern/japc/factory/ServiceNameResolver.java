package cern.japc.factory;

import cern.japc.ParameterDescriptor;

/**
 * Finds the name of the service that serves a parameter.
 */
public interface ServiceNameResolver {
    /** The service name, or null when this resolver does not know the parameter. */
    String getServiceName(String parameterName, ParameterDescriptor parameterDescriptor);
}
