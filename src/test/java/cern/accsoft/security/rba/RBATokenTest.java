/*
 * Checks RBA tokens built by TestTokenBuilder: user, application, roles, token type and validity.
 * Validity is counted from the authentication time plus the lifetime and judged against the
 * current clock. RoleUtils picks the signing role: a lone role, or the single role with the MCS-
 * prefix. A token that has already expired refuses expiration listeners.
 */
package cern.accsoft.security.rba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.test.TestTokenBuilder;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Tokens decode to their principals and roles; expiry and the signing role follow the token and role rules. */
class RBATokenTest {

    @Test
    void decodedTokenCarriesUserRolesAndValidity() {
        RBAToken token = TestTokenBuilder.newInstance().setUsername("alice").setApplication("GetID")
                .setRoles("viewer", "MCS-operator").setLifeTime(10).build();

        assertEquals("alice", token.getUser().getName());
        assertEquals("GetID", token.getApplication().getName());
        // Role names come back in the order they were given.
        assertEquals(List.of("viewer", "MCS-operator"), RoleUtils.getRoleNames(List.of(token.getUser().getRoles())));
        assertEquals(TokenType.APPLICATION, token.getType());
        assertTrue(token.isValid());
        // The lifetime is 10 minutes, so the token is valid now but not 11 * 60 = 660 seconds
        // ahead.
        assertFalse(token.isValid(11 * 60));
        // Of "viewer" and "MCS-operator", the MCS- role is chosen for signing.
        assertEquals("MCS-operator", RoleUtils.getSignatureRole(token.getUser().getRoles()).getName());
    }

    @Test
    void expiredTokenIsInvalidAndTakesNoExpirationListener() {
        // This is epoch seconds one hour back; with a 10-minute lifetime the token expired 50
        // minutes ago.
        int anHourAgo = (int) (System.currentTimeMillis() / 1000) - 3600;
        RBAToken token = TestTokenBuilder.newInstance().setAuthenticationTime(anHourAgo).setLifeTime(10).build();

        assertFalse(token.isValid());
        // Listening for the expiry of a token that has already expired is refused with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> token.addExpirationListener(() -> { }));
    }

    @Test
    void signingNeedsOneRoleOrExactlyOneCriticalRole() {
        // A lone role is the signing role even without the MCS- prefix.
        assertEquals("viewer", RoleUtils.getSignatureRole(RoleUtils.createRoles("viewer")).getName());
        // Two ordinary roles give no single choice; two MCS- roles with another role are refused
        // as well.
        assertThrows(IllegalArgumentException.class, () -> RoleUtils.getSignatureRole(RoleUtils.createRoles("viewer", "expert")));
        assertThrows(IllegalArgumentException.class,
                () -> RoleUtils.getSignatureRole(RoleUtils.createRoles("MCS-a", "MCS-b", "viewer")));
    }
}
