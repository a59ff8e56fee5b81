/*
 * Checks that SsoAuthenticationClientBuilder.build refuses a missing or whitespace-only SAML
 * response with IllegalArgumentException and builds a client for non-blank text.
 */
package cern.accsoft.security.rba.authentication;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** An SSO client is only built for a SAML response with text. */
class SsoAuthenticationClientBuilderTest {

    @Test
    void blankSamlResponseIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> SsoAuthenticationClientBuilder.newInstance().build());
        assertThrows(IllegalArgumentException.class,
                () -> SsoAuthenticationClientBuilder.newInstance().setSamlReponse("  ").build());
        assertNotNull(SsoAuthenticationClientBuilder.newInstance().setSamlReponse("<saml/>").build());
    }
}
