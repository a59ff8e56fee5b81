/*
 * Typed reads of the login parameters: application, token type, lifetime, account and user names,
 * password, origin token, roles and SAML response. Each getter casts the stored value, so a value
 * of the wrong type throws ClassCastException, and an unset key gives null.
 */
package cern.accsoft.security.rba.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenType;

public abstract class AuthenticationRequest extends AbstractRequest {

    public String getApplication() {
        return (String) this.params.get(RequestParameterType.APPLICATION);
    }

    public TokenType getTokenType() {
        return (TokenType) this.params.get(RequestParameterType.TOKEN_TYPE);
    }

    public int getLifetime() {
        // Unboxes the stored Integer, so LIFETIME must be set or this throws NullPointerException.
        return (Integer) this.params.get(RequestParameterType.LIFETIME);
    }

    public String getAccountName() {
        return (String) this.params.get(RequestParameterType.ACCOUNT_NAME);
    }

    public String getUserName() {
        return (String) this.params.get(RequestParameterType.USER_NAME);
    }

    public String getPassword() {
        return (String) this.params.get(RequestParameterType.PASSWORD);
    }

    public RBAToken getOrigin() {
        return (RBAToken) this.params.get(RequestParameterType.ORIGIN);
    }

    public String[] getRoles() {
        // ROLE holds a String array, returned as stored rather than copied.
        return (String[]) this.params.get(RequestParameterType.ROLE);
    }

    public String getSamlResponse() {
        return (String) this.params.get(RequestParameterType.SAML_RESPONSE);
    }
}
