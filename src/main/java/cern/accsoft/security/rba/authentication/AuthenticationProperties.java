/*
 * Defines a ConfigurationProperties subtype for authentication settings whose constructor accepts
 * a Configuration.
 */
package cern.accsoft.security.rba.authentication;

import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationProperties;

public class AuthenticationProperties extends ConfigurationProperties {

    public AuthenticationProperties(Configuration config) {
    }
}
