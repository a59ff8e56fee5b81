/*
 * Registers a "Logger" admin property whose get always fails with a ServerException, whatever the
 * filter.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.server.admin.AdminProperty;

public class LoggerAdminProperty extends AdminProperty {

    public LoggerAdminProperty() {
        super("Logger");
    }

    @Override
    public Data get(final String filter) throws ServerException {
        throw new ServerException("Loggers are not available in Java.");
    }

}
