/*
 * Lists the parameter definitions that an AbstractConfig reads and accepts.
 */
package cern.accsoft.commons.config;

import java.util.List;

public interface SupportedConfig {

    List<SupportedParam> getSupportedParams();

}
