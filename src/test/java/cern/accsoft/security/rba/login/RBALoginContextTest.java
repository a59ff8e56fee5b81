/*
 * Runs logins and MCS requests through RBALoginContext against an RbaServer that SignInOnLoopback
 * starts on a loopback port. The server starts once for the class with three users. alice and bob
 * have passwords and roles, and the current OS account serves location login. Each explicit login
 * builds a fresh context, calls login and reads the application token from the subject. The server
 * is stopped after all tests.
 */
package cern.accsoft.security.rba.login;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.TokenType;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Logins and MCS requests through the RBA client against the sign-in stand-in; tokens pass the client's signature check. */
class RBALoginContextTest {

    /**
     * Lower-cased so it matches both the users line and the user name expected in the token.
     */
    private static final String ACCOUNT = System.getProperty("user.name").toLowerCase();
    private static HttpServer server;

    @BeforeAll
    static void startSignIn() throws Exception {
        // Each line holds a user, a password and comma-separated roles. The account line has "-"
        // in the password place and the single role console.
        server = SignInOnLoopback.start("alice secret viewer,operator", "bob secret2 MCS_Test2", ACCOUNT + " - console");
    }

    @AfterAll
    static void stopSignIn() {
        server.stop(0);
    }

    @Test
    void explicitLoginGivesTheUsersRolesAndAWrongPasswordIsRefused() throws Exception {
        RBAToken token = login("alice", "secret");

        assertEquals("alice", token.getUser().getName());
        assertEquals(List.of("viewer", "operator"), RoleUtils.getRoleNames(List.of(token.getUser().getRoles())));
        // A token fresh from this server stays valid at least 479 minutes ahead.
        assertTrue(token.isValid(479 * 60));

        LoginException refused = assertThrows(LoginException.class, () -> login("alice", "guess"));
        // The refusal message carries the HTTP status 401.
        assertTrue(refused.getMessage().contains("401"), refused.getMessage());
    }

    @Test
    void locationLoginTurnsItsLocalMasterTokenIntoAnApplicationToken() throws Exception {
        // No user or password is given; with local SSO on, the login goes by the process's
        // account.
        DefaultCallbackHandler handler = new DefaultCallbackHandler("console", null, null);
        handler.setUseLocalSSO(true);
        RBALoginContext ctx = new RBALoginContext(LoginPolicy.LOCATION, handler);

        // The first login yields only a LOCAL_MASTER token and no application token. The second
        // login turns that master token into the application token.
        ctx.login();
        assertEquals(TokenType.LOCAL_MASTER, ctx.getRBASubject().getMasterToken().getType());
        assertNull(ctx.getRBASubject().getAppToken());
        ctx.login();
        RBAToken token = ctx.getRBASubject().getAppToken();

        assertEquals(ACCOUNT, token.getUser().getName());
        assertEquals("console", token.getUser().getRoles()[0].getName());
    }

    @Test
    void mcsSignatureVerifiesWithThePublicKeyOfTheRoleAndAccessFollowsTheRoles() throws Exception {
        RBAToken token = login("bob", "secret2");
        MCS mcs = new MCS();
        byte[] sausage = "set MCS_Test2_B/PropAllButBools".getBytes(StandardCharsets.UTF_8);

        byte[] signature = mcs.sign(token, sausage);

        // The signature verifies with the public key looked up for bob's role MCS_Test2.
        assertTrue(mcs.verify(sausage, signature, mcs.getMCSPublicKey("MCS_Test2")));
        // In this setup, the key found for the device and property triple equals the MCS_Test2
        // key.
        assertArrayEquals(mcs.getMCSPublicKey("MCS_Test2").getEncoded(),
                mcs.getMCSPublicKey("BPTLOG", "BPGCNGS", "InterlockSetting").getEncoded());
        // bob holds MCS_Test2, so access to MCS_Test2_B is granted; the other device and property
        // is refused.
        assertTrue(mcs.isAuthorized(token, "MCS_Test2", "MCS_Test2_B", "PropAllButBools"));
        assertFalse(mcs.isAuthorized(token, "BPTLOG", "BPGCNGS", "InterlockSetting"));
    }

    /**
     * Logs in with the EXPLICIT policy and the given credentials; a refusal from the server
     * surfaces as LoginException.
     */
    private static RBAToken login(String user, String password) throws LoginException {
        RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT,
                new DefaultCallbackHandler("demo", user, password.toCharArray()));
        ctx.login();
        return ctx.getRBASubject().getAppToken();
    }
}
