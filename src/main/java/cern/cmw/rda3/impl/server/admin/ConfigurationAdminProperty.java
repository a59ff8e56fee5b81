/*
 * Exposes configuration as the "Configuration" admin property: each addConfig call appends every
 * key with its string value to one shared Data, and get returns that same instance whatever the
 * filter.
 */
package cern.cmw.rda3.impl.server.admin;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.server.admin.AdminProperty;
import cern.cmw.util.config.ConfigurationProperties;
import cern.cmw.util.config.ConfigurationProperty;

public class ConfigurationAdminProperty extends AdminProperty {

    private final Data data = DataFactory.createData();

    public ConfigurationAdminProperty() {
        super("Configuration");
    }

    public void addConfig(final ConfigurationProperties config) {
        for (final ConfigurationProperty property : config.getProperties()) {
            this.data.append(property.getKey(), property.getValueAsString());
        }
    }

    @Override
    public Data get(final String filter) throws ServerException {
        return this.data;
    }

}
