/*
 * Fluent builder for authentication requests. Its constructor is protected, so subclasses can
 * extend it, and it sets no servlet suffix of its own. Defaults are lifetime 0 and token type
 * APPLICATION; every other parameter stays unset until its setter is called, and this class adds
 * no checks before building. Each setter forwards to the AuthenticationRequestImpl created in the
 * constructor and returns this.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.request.AuthenticationRequest;
import cern.accsoft.security.rba.request.RequestBuilder;

public class AuthenticationRequestBuilder extends RequestBuilder<AuthenticationRequest> {

    /**
     * Lifetime sent when setLifetime is never called.
     */
    private static final int DEFAULT_LIFETIME = 0;
    private static final TokenType DEFAULT_TOKEN_TYPE = TokenType.APPLICATION;

    protected AuthenticationRequestBuilder() {
        super(new AuthenticationRequestImpl());

        setLifetime(DEFAULT_LIFETIME);
        setTokenType(DEFAULT_TOKEN_TYPE);
    }

    public static AuthenticationRequestBuilder newInstance() {
        return new AuthenticationRequestBuilder();
    }

    public AuthenticationRequestBuilder setApplication(final String application) {
        ((AuthenticationRequestImpl) request).setApplication(application);

        return this;
    }

    public AuthenticationRequestBuilder setTokenType(final TokenType tokenType) {
        ((AuthenticationRequestImpl) request).setTokenType(tokenType);

        return this;
    }

    public AuthenticationRequestBuilder setLifetime(final int lifetime) {
        ((AuthenticationRequestImpl) request).setLifetime(lifetime);

        return this;
    }

    public AuthenticationRequestBuilder setAccountName(final String accountName) {
        ((AuthenticationRequestImpl) request).setAccountName(accountName);

        return this;
    }

    public AuthenticationRequestBuilder setUserName(final String userName) {
        ((AuthenticationRequestImpl) request).setUserName(userName);

        return this;
    }

    public AuthenticationRequestBuilder setPassword(final String password) {
        ((AuthenticationRequestImpl) request).setPassword(password);

        return this;
    }

    public AuthenticationRequestBuilder setOrigin(final RBAToken origin) {
        ((AuthenticationRequestImpl) request).setOrigin(origin);

        return this;
    }

    public AuthenticationRequestBuilder setRoles(final String[] roles) {
        ((AuthenticationRequestImpl) request).setRoles(roles);

        return this;
    }

    /**
     * Besides storing the response, this switches the servlet suffix to "sso", and nothing else in
     * this class sets it back.
     */
    public AuthenticationRequestBuilder setSamlResponse(final String response) {
        setServletSuffix("sso");
        ((AuthenticationRequestImpl) request).setSamlResponse(response);

        return this;
    }

}
