/*
 * Base for RDA3-backed parameters. It holds an optional service name and gets the access point for
 * this parameter's device and property from the shared client service supplied by
 * AccessPointFactory. The service-name lookup is used only when a service name was given.
 */
package cern.japc.ext.cmwrda3;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.spi.transaction.AbstractTransactionalParameter;

public abstract class AbstractRdaParameter extends AbstractTransactionalParameter {

    /**
     * Null means the access point is looked up by device and property alone.
     */
    private final String serviceName;

    protected AbstractRdaParameter(String parameterName) {
        this(parameterName, null);
    }

    protected AbstractRdaParameter(String parameterName, String serviceName) {
        super(parameterName);
        this.serviceName = serviceName;
    }

    protected ClientService getClientService() {
        return AccessPointFactory.getInstance().getRdaService();
    }

    protected AccessPoint getAccessPoint() throws RdaException {
        if (serviceName == null) {
            return getClientService().getAccessPoint(getDeviceName(), getPropertyName());
        } else {
            return getClientService().getAccessPoint(getDeviceName(), getPropertyName(), serviceName);
        }
    }
}
