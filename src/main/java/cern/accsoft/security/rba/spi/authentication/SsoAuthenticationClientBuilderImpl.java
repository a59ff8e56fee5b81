/*
 * Collects a SAML response through fluent setters and, on build, wraps it in an
 * SsoAuthenticationClient; setConfig ignores its argument and only returns the builder.
 */
package cern.accsoft.security.rba.spi.authentication;

import cern.accsoft.security.rba.authentication.AuthenticationClient;
import cern.accsoft.security.rba.authentication.SsoAuthenticationClientBuilder;
import cern.cmw.util.config.Configuration;

public class SsoAuthenticationClientBuilderImpl implements SsoAuthenticationClientBuilder {

    private String samlResponse;

    @Override
    public AuthenticationClient build() {
        // Null, empty and whitespace-only values such as "   " fail here; a valid value is passed
        // on untrimmed.
        if (samlResponse == null || samlResponse.trim().isEmpty()) {
            throw new IllegalArgumentException("SAML response cannot be empty.");
        }

        return new SsoAuthenticationClient(samlResponse);
    }

    @Override
    public SsoAuthenticationClientBuilder setConfig(Configuration config) {
        return this;
    }

    @Override
    public SsoAuthenticationClientBuilder setSamlReponse(String samlReponse) {
        // A later call replaces the earlier value.
        this.samlResponse = samlReponse;
        return this;
    }
}
