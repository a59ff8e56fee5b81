package cern.accsoft.commons.config;

import java.util.Properties;

/**
 * Provider for a collection of {@link Properties} for configuration of modules
 */
public interface UserConfigProvider {

    /**
     * Keys not matching a supported param are reported as ignored.
     */
    Properties getParams();

}
