/*
 * Resolves every parameter to the rda3 service, whatever the name and descriptor are, matching the
 * config lookup.
 */
package cern.cmw.rda3.client.mock;

import cern.japc.ParameterDescriptor;
import cern.japc.factory.ServiceNameResolver;

public class RdaMockServiceNameResolver implements ServiceNameResolver
    {

      public String getServiceName(final String parameterName, final ParameterDescriptor parameterDescriptor)
      {
        return "rda3";
      }

    }
