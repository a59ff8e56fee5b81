package cern.japc.ext.cmwrda3;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.transaction.TransactionalParameter;

import java.util.Properties;

/**
 * Creator of RDA3 parameters, named as creator class in the RDA3 service configurations. A
 * parameter whose name gives the server is pinned to it; otherwise the server is found through
 * the name service.
 */
public class RDAParameterCreator implements ParameterCreator {

    public RDAParameterCreator(Properties config) {
        // The configuration holds nothing the parameters need.
    }

    @Override
    public TransactionalParameter createParameter(ParameterUrl parameterUrl, ParameterDescriptor pd,
            ValueDescriptor vd, ParameterFactory factory) throws ParameterException {
        // Only a full URL carries a service name, which pins the parameter to that server; any
        // other URL passes null here.
        RDAParameter parameter = new RDAParameter(parameterUrl.getParameterName(),
                parameterUrl.isFull() ? parameterUrl.getServiceName() : null);
        parameter.setParameterDescriptor(pd);
        parameter.setValueDescriptor(vd);
        return parameter;
    }
}
