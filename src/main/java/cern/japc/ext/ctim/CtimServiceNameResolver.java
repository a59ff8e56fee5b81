/*
 * Routes any parameter name beginning with "CTIM." to the "ctim" service and returns null for
 * every other name.
 */
package cern.japc.ext.ctim;

import cern.japc.ParameterDescriptor;
import cern.japc.factory.ServiceNameResolver;

public class CtimServiceNameResolver implements ServiceNameResolver {
    private static final String CTIM_SERVICE_NAME = "ctim";

    public String getServiceName(String parameterName, ParameterDescriptor parameterDescriptor) {
        if (parameterName.startsWith("CTIM.")) {
            return CTIM_SERVICE_NAME;
        } else {
            return null; // don't return anything if it's not ours.
        }
    }
}
