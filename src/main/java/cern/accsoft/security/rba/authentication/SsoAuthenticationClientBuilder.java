package cern.accsoft.security.rba.authentication;

import cern.accsoft.security.rba.spi.authentication.SsoAuthenticationClientBuilderImpl;
import cern.cmw.util.config.Configuration;

/**
 * Builder for SSO authentication clients.
 */
public interface SsoAuthenticationClientBuilder {

    /**
     * Each call returns a new, independent builder backed by the SPI implementation.
     */
    static SsoAuthenticationClientBuilder newInstance() {
        return new SsoAuthenticationClientBuilderImpl();
    }

    /**
     * Builds the client from whatever configuration and SAML response have been set so far.
     */
    AuthenticationClient build();

    /**
     * Returns this builder so calls can be chained.
     */
    SsoAuthenticationClientBuilder setConfig(Configuration config);

    /**
     * Set the SAML response used for the authentication.
     * @param samlResponse The SAML response.
     * @return this builder.
     */
    SsoAuthenticationClientBuilder setSamlReponse(String samlResponse);
}
