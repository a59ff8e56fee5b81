/*
 * Supplies JAPC service configuration for the mock: for any service name, getConfig returns one
 * Properties holding rda3 as service and protocol, a fixed creator class, and read-only access.
 */
package cern.cmw.rda3.client.mock;

import cern.japc.spi.factory.ServiceConfigLookup;

import java.util.Properties;

public class RdaMockServiceConfigLookup implements ServiceConfigLookup
    {

      public Properties[] getConfig(final String serviceName)
      {
        final Properties[] props=new Properties[1];
        
        final String[] propertyNames=new String[] {"serviceName", "creatorClass", "protocol", "accessMode"};

        final String[] propertyValues =
          new String[] {"rda3", "cern.japc.ext.cmwrda3.RDAParameterCreator", "rda3", "read-only"};
        
        final Properties p=new Properties();
        // Keys and values are paired by index, so both arrays must stay the same length.
        for (int i = 0; i < propertyNames.length; i++)
        {
            p.put(propertyNames[i],propertyValues[i]);
        }
        
        props[0]=p;
        return props;
      }

    }
