/*
 * Tests RBAUtils with the static token holders. A middle-tier token takes precedence over the
 * client-tier subject's token for the user name and roles. With neither set, the user name is null
 * and role checks are false. Primary and secondary accounts count as personal tokens, and null
 * does not.
 */
package cern.rba.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.UserPrincipal.AccountType;
import cern.accsoft.security.rba.spi.RBASubjectImpl;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.holder.MiddleTierRBATokenHolder;
import cern.rba.util.test.TestTokenBuilder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The token of outgoing requests: the middle tier's before the client tier's; its user, roles and account type. */
class RBAUtilsTest {

    /**
     * The holders are static, so they are cleared after each test to keep tokens from leaking into
     * the next one.
     */
    @AfterEach
    void clearTokens() {
        MiddleTierRBATokenHolder.clear();
        ClientTierSubjectHolder.clear();
    }

    @Test
    void middleTierTokenWinsOverClientTierToken() {
        RBASubjectImpl client = new RBASubjectImpl();
        client.setAppToken(TestTokenBuilder.newInstance().setUsername("console").setRoles("viewer").build());
        // With only the client tier set, its token supplies the user and roles.
        ClientTierSubjectHolder.setRBASubject(client);
        assertEquals("console", RBAUtils.getUserName());
        assertTrue(RBAUtils.hasUserRole("viewer"));

        // Once a middle-tier token is set, it wins, and the client's viewer role no longer counts.
        MiddleTierRBATokenHolder.set(TestTokenBuilder.newInstance().setUsername("caller").setRoles("expert").build());
        assertEquals("caller", RBAUtils.getUserName());
        assertTrue(RBAUtils.hasUserRole("expert"));
        assertFalse(RBAUtils.hasUserRole("viewer"));

        // Called directly to check the result when no token is held.
        clearTokens();
        assertNull(RBAUtils.getUserName());
        assertFalse(RBAUtils.hasUserRole("viewer"));
    }

    @Test
    void onlyPrimaryAndSecondaryAccountsArePersonal() {
        assertTrue(RBAUtils.isPersonalToken(token(AccountType.PRIMARY)));
        assertTrue(RBAUtils.isPersonalToken(token(AccountType.SECONDARY)));
        assertFalse(RBAUtils.isPersonalToken(token(AccountType.SERVICE)));
        // A null token is not personal.
        assertFalse(RBAUtils.isPersonalToken(null));
    }

    /**
     * Builds a token that varies only in account type.
     */
    private static RBAToken token(AccountType accountType) {
        return TestTokenBuilder.newInstance().setUserAccountType(accountType).build();
    }
}
