/*
 * Reports the server's own identity as the "Info" admin property: name, user, application id,
 * process, network address, start time, version and language are read from its RemoteHostInfo into
 * a fresh flat Data on each call; the filter is ignored.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.server.admin.AdminProperty;
import cern.cmw.rda3.server.core.Server;

public class InfoAdminProperty extends AdminProperty {

    private final Server server;

    public InfoAdminProperty(Server server) {
        super("Info");
        this.server = server;
    }

    @Override
    public Data get(String filter) throws ServerException {
        Data data = DataFactory.createData();
        final RemoteHostInfo info = this.server.getServerInfo();
        data.append("name", info.getName());
        data.append("userName", info.getUserName());
        data.append("appId", info.getApplicationId());
        data.append("processName", info.getProcessName());
        data.append("pid", info.getProcessId());
        // Host, port and protocol come from the info's address and are stored as three separate
        // fields.
        data.append("host", info.getAddress().getHost());
        data.append("port", info.getAddress().getPort());
        data.append("protocol", info.getAddress().getProtocol());
        data.append("startTime", info.getStartTime());
        // The version is stored as its toString text.
        data.append("version", info.getVersion().toString());
        data.append("language", info.getLanguage());
        return data;
    }

}
