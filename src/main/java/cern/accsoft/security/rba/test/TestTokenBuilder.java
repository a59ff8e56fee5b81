package cern.accsoft.security.rba.test;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenFormatException;
import cern.accsoft.security.rba.TokenType;
import cern.accsoft.security.rba.UserPrincipal;
import cern.accsoft.security.rba.serialization.TokenSerialization;
import cern.accsoft.security.rba.serialization.decode.TokenDecoder;
import cern.accsoft.security.rba.spi.serialization.decode.TestTokenDecoderDecorator;
import cern.accsoft.security.rba.spi.serialization.decode.TextTokenDecoder;
import cern.cmw.serializer.Serializer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test Application Token Builder. The returned token should be used only for testing purposes.
 * <p>
 * A dedicated key pair is automatically generated for testing builder instance. The resulting {@link RBAToken}
 * instance can only be verified using the same builder instance, otherwise the signature verification will fail. The
 * tokens are decoded with a {@link TestTokenDecoderDecorator} wrapping a {@link TextTokenDecoder}.
 * <p>
 * The code below shows how to generate different token types (usually used in testing):
 *
 * <pre>
 * <code>
 *   TestTokenBuilder serverTokenBuilder = TestTokenBuilder.newInstance()
 *   .setTokenType(TokenType.SERVER)
 *   .setApplication("MyApplication")
 *   .setLocation("MyLocation")
 *   .setAuthenticationTime((int) (System.currentTimeMillis() / 1000))
 *   .setUsername("myuser");
 *   RBAToken serverToken = serverTokenBuilder.build();
 *   
 *   
 *   TestTokenBuilder gateTokenBuilder = TestTokenBuilder.newInstance()
 *   .setTokenType(TokenType.GATE);
 *   RBAToken gateToken = gateTokenBuilder.build();
 * </code>
 * </pre>
 *
 */
public final class TestTokenBuilder {

    /**
     * The default {@link cern.accsoft.security.rba.UserPrincipal.AccountType} for testing.
     */
    public static final UserPrincipal.AccountType DEFAULT_USER_ACCOUNT_TYPE = UserPrincipal.AccountType.SERVICE;

    /**
     * The instance shows how to chain the setters; each build() signs with this builder's own key
     * pair, so only that builder can verify its tokens.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TestTokenBuilder.class);

    private static final Random random = new SecureRandom();

    /**
     * The default user name for testing
     */
    private static final String DEFAULT_USER = "rbaguest";

    /**
     * The default application name for testing
     */
    private static final String DEFAULT_APPLICATION = "DefaultApplication";
    
    /**
     * The default location for testing
     */
    private static final String DEFAULT_LOCATION = "DefaultLocation";
    
    /**
     * The default full name for testing
     */
    private static final String DEFAULT_USER_FULL_NAME = "RBAC GUEST";

    /**
     * The default user email for testing
     */
    private static final String DEFAULT_USER_EMAIL = "rba.guest@mail.example";

    /**
     * Shared by every builder; the decoder used to wrap each built token.
     */
    private static final TokenDecoder TOKEN_DECODER = new TestTokenDecoderDecorator(new TextTokenDecoder());
    
    /**
     * The key pair used to generate the token.
     */
    private KeyPair generatedKeyPair;

    /**
     * Token metadata fields.
     */
    private int authTime = (int) (System.currentTimeMillis() / 1000);
    /**
     * Lifetime in minutes; build() turns it into seconds for the expiration time.
     */
    private int lifeTime = 480;
    private String username = DEFAULT_USER;
    private String userFullName = DEFAULT_USER_FULL_NAME;
    private String userEmail = DEFAULT_USER_EMAIL;
    private UserPrincipal.AccountType userAccountType = DEFAULT_USER_ACCOUNT_TYPE;
    private String application = DEFAULT_APPLICATION;
    private String locationName = DEFAULT_LOCATION;
    private String[] userRoles = new String[0];
	private String[] rolesHints = new String[0];
	private int[] rolesExpirations = new int[0];
    private TokenType tokenType = TokenType.APPLICATION;

    /**
     * Each builder gets a fresh RSA key pair at construction and keeps it for every token it
     * builds.
     */
    private TestTokenBuilder() {
        generateKeyPair();
    }

    /**
     * Constructs a default {@link TestTokenBuilder} instance.
     *
     * @return the new instance
     */
    public static TestTokenBuilder newInstance() {
        return new TestTokenBuilder();
    }

    /**
     * Sets the authentication time for the next token to be generated.
     * 
     * @param authenticationTime
     *            time in seconds, UNIX time
     * @return this object
     */
    public TestTokenBuilder setAuthenticationTime(int authenticationTime) {
        Assert.isTrue(authenticationTime > 0, "Token authentication time must be > 0");
        this.authTime = authenticationTime;

        return this;
    }

    /**
     * Sets the life time for the next token to be generated.
     *
     * @param lifeTime
     *            token lifetime (minutes)
     * @return this object
     */
    public TestTokenBuilder setLifeTime(int lifeTime) {
        Assert.isTrue(lifeTime >= 0, "Token lifetime must be >= 0");
        this.lifeTime = lifeTime;
        return this;
    }

    /**
     * Sets the username for the next token to be generated.
     *
     * @param username the user name
     * @return this object
     */
    public TestTokenBuilder setUsername(String username) {
        Assert.hasText(username, "Username cannot be null/empty string");
        this.username = username;
        return this;
    }

    /**
     * Sets the roles for the next token to be generated.
     *
     * @param roles the roles
     * @return this object
     */
    public TestTokenBuilder setRoles(String... roles) {
        Assert.notNull(roles, "Roles cannot be null");
        // The array is copied, so later changes to the caller's array do not reach built tokens.
        this.userRoles = roles.clone();
        return this;
    }
    
    /**
     * Sets the roles hints for the next token to be generated.
     *
     * @param rolesHints the roles hints
     * @return this object
     */
    public TestTokenBuilder setRolesHints(String... rolesHints) {
        Assert.notNull(rolesHints, "Roles hints cannot be null");
        this.rolesHints = rolesHints.clone();
        return this;
    }
    
    /**
     * Sets the roles expirations for the next token to be generated.
     *
     * @param rolesExpirations the roles expirations
     * @return this object
     */
    public TestTokenBuilder setRolesExpirations(int... rolesExpirations) {
        // Lengths of roles, hints and expirations are not checked against each other.
        Assert.notNull(rolesExpirations, "Roles cannot be null");
        this.rolesExpirations = rolesExpirations.clone();
        return this;
    }

    /**
     * Sets the user full name for the next token to be generated.
     *
     * @param userFullName the user full name
     * @return this object
     */
    public TestTokenBuilder setUserFullName(String userFullName) {
        // Null is accepted here, unlike username, application and location.
        this.userFullName = userFullName;
        return this;
    }

    /**
     * Sets the user email for the next token to be generated.
     *
     * @param userEmail the user email
     * @return this object
     */
    public TestTokenBuilder setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    /**
     * Sets the user account type for the next token to be generated.
     *
     * @param userAccountType the account type
     * @return this object
     */
    public TestTokenBuilder setUserAccountType(UserPrincipal.AccountType userAccountType) {
        // Null is accepted here, but build() then fails when it reads the account type name.
        this.userAccountType = userAccountType;
        return this;
    }


    /**
     * Sets the client application name for the next token to be generated.
     *
     * @param application the application name
     * @return this object
     */
    public TestTokenBuilder setApplication(String application) {
        Assert.hasText(application, "Application cannot be null/empty string");
        this.application = application;
        return this;
    }

    /**
     * Sets the location for the next token to be generated.
     *
     * @param location the location
     * @return this object
     */
    public TestTokenBuilder setLocation(String location) {
        Assert.hasText(location, "Location cannot be null/empty string");
        this.locationName = location;
        return this;
    }

    /**
     * Sets the token type for the next token to be generated.
     * 
     * @param tokenType the token type
     * @return this object
     */
    public TestTokenBuilder setTokenType(TokenType tokenType) {
        // Null is accepted here, but build() then fails when it reads the ordinal.
        this.tokenType = tokenType;
        return this;
    }
    
    /**
     * Resets the user name, application and location of this object to {@link #DEFAULT_USER},
     * {@link #DEFAULT_APPLICATION} and {@link #DEFAULT_LOCATION}.
     * 
     * <p>
     * Roles are cleared, lifetime is set to default (480 minutes).
     *
     * @return this object
     */
    public TestTokenBuilder reset() {
        // Full name, email, account type, token type, authentication time, role hints and role
        // expirations keep their current values.
        this.lifeTime = 480;
        this.username = DEFAULT_USER;
        this.application = DEFAULT_APPLICATION;
        this.locationName = DEFAULT_LOCATION;
        this.userRoles = new String[0];

        return this;
    }

    /**
     * Generates a new {@link RBAToken} based on this builder's state.
     *
     * @return the new {@link RBAToken} instance
     */
    public RBAToken build() {

        // build main msg
        Serializer serializer = new Serializer();
        // A random serial id, so two builds from the same state still give different tokens.
        serializer.append("SerialId", random.nextInt());
        serializer.append("AuthenticationTime", authTime);
        // Expiration is in seconds: 1000 + 60 * 480 gives 29800. A large lifetime can overflow
        // int.
        serializer.append("ExpirationTime", authTime + 60 * lifeTime);
        serializer.append("ApplicationName", application);
        serializer.append("ApplicationCritical", false);
        serializer.append("ApplicationTimeout", -1);
        serializer.append("LocationName", locationName);
        try {
			// Records the local host's address, so build() fails with a RuntimeException when the
			// local host cannot be resolved.
			serializer.appendArray("LocationAddress", InetAddress.getLocalHost().getAddress());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
        serializer.append("LocationAuthReq", false);
        serializer.append("UserName", username);
        serializer.appendArray("Roles", userRoles);
        serializer.append("UserFullName", userFullName);
        serializer.append("UserEmail", userEmail);
        serializer.append("UserAccountType", userAccountType.getName());

        // incorporate extra fields at the END, and then serialize again
        Serializer extraSerializer = new Serializer();
        // The ordinal is stored as one byte, so it must stay below 256 to come back the same.
        extraSerializer.append("TokenType", (byte) (tokenType.ordinal() & 0xff));
        extraSerializer.appendArray("RolesHint", rolesHints);
        extraSerializer.appendArray("RolesExpiration", rolesExpirations);
		// Extra fields are serialized on their own and added as the last field of the main body.
		serializer.appendArray("ExtraFields", TokenSerialization.getBytes(extraSerializer.serialize()));

        String serializedBody = serializer.serialize();
        byte[] body = TokenSerialization.getBytes(serializedBody);
        // The signature covers only the body bytes, made with this builder's private key.
        byte[] signature = TokenSerialization.sign(generatedKeyPair.getPrivate(), body);
        byte[] signatureSize = TokenSerialization.getBytes(signature.length);


        // now build raw token:
        byte[] encoded = new byte[body.length + signature.length + signatureSize.length];
        System.arraycopy(body, 0, encoded, 0, body.length);
        System.arraycopy(signature, 0, encoded, body.length, signature.length);
        System.arraycopy(signatureSize, 0, encoded, body.length + signature.length, signatureSize.length);
        
        // convert to RBA Token
        try {
            // The token format is produced here, so a TokenFormatException means a builder problem
            // and is rethrown unchecked.
            RBAToken token = new RBAToken(encoded,TOKEN_DECODER);
            LOGGER.debug("Test token created: {}", token);
            return token;
        } catch (TokenFormatException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private void generateKeyPair() {

        KeyPairGenerator keyGen = null;
        try {
            keyGen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException exc) {
            // RSA is a standard algorithm that every Java platform must provide, so this is not
            // expected to happen.
            throw new IllegalArgumentException("Could not initialize key pair generator for RSA", exc);
        }

        // A 512-bit key keeps key generation fast for tests.
        keyGen.initialize(512);

        this.generatedKeyPair = keyGen.genKeyPair();

    }

}
