/*
 * Authentication request visible only inside this package. Each setter stores one value in the
 * inherited params map under its RequestParameterType key, for example the origin token under
 * ORIGIN and the roles under ROLE.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.request.AuthenticationRequest;
import cern.accsoft.security.rba.request.RequestParameterType;

class AuthenticationRequestImpl extends AuthenticationRequest {

    void setApplication(final String application) {
        params.put(RequestParameterType.APPLICATION, application);
    }

    void setTokenType(final TokenType tokenType) {
        params.put(RequestParameterType.TOKEN_TYPE, tokenType);
    }

    /**
     * The int is autoboxed to Integer when stored.
     */
    void setLifetime(final int lifetime) {
        params.put(RequestParameterType.LIFETIME, lifetime);
    }

    void setAccountName(final String accountName) {
        params.put(RequestParameterType.ACCOUNT_NAME, accountName);
    }

    void setUserName(final String userName) {
        params.put(RequestParameterType.USER_NAME, userName);
    }

    void setPassword(final String password) {
        params.put(RequestParameterType.PASSWORD, password);
    }

    void setOrigin(final RBAToken origin) {
        params.put(RequestParameterType.ORIGIN, origin);
    }

    /**
     * The whole roles array is stored as one value under the singular ROLE key.
     */
    void setRoles(final String[] roles) {
        params.put(RequestParameterType.ROLE, roles);
    }

    void setSamlResponse(final String response) {
        params.put(RequestParameterType.SAML_RESPONSE, response);
    }

}
