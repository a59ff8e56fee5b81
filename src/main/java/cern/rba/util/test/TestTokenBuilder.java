/*
 * Builds signed RBA tokens for tests: chained setters fill token fields that start from defaults.
 * build() serializes those fields into a body and signs it with an RSA key pair created when the
 * instance is constructed. It then appends the signature and its encoded length, and decodes the
 * bytes back into an RBAToken through a shared decorated text decoder. All tokens from one
 * instance share that key pair, while each build draws a new serial id and stamps the current
 * time.
 */
package cern.rba.util.test;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenFormatException;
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
 * <p>
 * For testing purpose only. Builds a well-formed RB-token. It will be signed with a fresh-generated private/public key
 * pair.
 * </p>
 */
@Deprecated
public final class TestTokenBuilder {
    
    public static final UserPrincipal.AccountType DEFAULT_USER_ACCOUNT_TYPE = UserPrincipal.AccountType.SERVICE; 
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TestTokenBuilder.class);
    
    /**
     * Shared by every instance and used only for the SerialId field, so serial ids may be negative
     * and are not guaranteed distinct.
     */
    private static final Random random = new SecureRandom();
    
    // Default field values.
    private static final String DEFAULT_USER = "rbaguest";
    private static final String DEFAULT_APPLICATION = "DefaultApplication";
    private static final String DEFAULT_LOCATION = "DefaultLocation";
    
    private static final String DEFAULT_USER_FULL_NAME = "RBAC GUEST";
    private static final String DEFAULT_USER_EMAIL = "test.account@company.example";
    
    /**
     * One static decoder serves all instances; the decorator wraps the plain text decoder used to
     * parse the bytes that build() assembles.
     */
    private static final TokenDecoder TOKEN_DECODER = new TestTokenDecoderDecorator(new TextTokenDecoder());
    
    /**
     * Set once by the constructor and reused by every build() call, so all tokens from one builder
     * carry signatures from the same private key.
     */
    private KeyPair generatedKeyPair;
    
    // token lifetime
    private int lifeTime = 480;
    private String username = DEFAULT_USER;
    // optional roles
    private String[] userRoles = new String[0];
    
    private String userFullName = DEFAULT_USER_FULL_NAME;
    private String userEmail = DEFAULT_USER_EMAIL;
    private UserPrincipal.AccountType userAccountType = DEFAULT_USER_ACCOUNT_TYPE;

    private String application = DEFAULT_APPLICATION;
    private String locationName = DEFAULT_LOCATION;
    
    // Builder has default values, you may reset it.
    private TestTokenBuilder() {
        generateKeyPair();
    }
    
    public static TestTokenBuilder newInstance() {
        return new TestTokenBuilder();
    }
    
    /**
     * Lifetime is in seconds because build() adds it to an authentication time in epoch seconds;
     * the default 480 makes tokens valid for eight minutes. Zero is accepted and gives a token
     * that expires at its authentication time.
     */
    public TestTokenBuilder setLifeTime(int lifeTime) {
        Assert.isTrue(lifeTime >= 0, "Token lifetime must be >= 0");
        this.lifeTime = lifeTime;
        return this;
    }
    
    public TestTokenBuilder setUsername(String username) {
        Assert.hasText(username, "Username cannot be null/empty string");
        this.username = username;
        return this;
    }
    
    public TestTokenBuilder setRoles(String... roles) {
        Assert.notNull(roles, "Roles cannot be null");
        // Cloning keeps later changes to the caller's array out of tokens built afterwards.
        this.userRoles = roles.clone();
        return this;
    }
    
    public TestTokenBuilder setUserFullName(String userFullName) {
        this.userFullName = userFullName;
        return this;
    }

    public TestTokenBuilder setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }
    
    /**
     * Null is accepted here, but build() then fails when it calls getName() on the account type.
     */
    public TestTokenBuilder setUserAccountType(UserPrincipal.AccountType userAccountType) {
        this.userAccountType = userAccountType;
        return this;
    }

    public TestTokenBuilder setApplication(String application) {
        Assert.hasText(application, "Application cannot be null/empty string");
        this.application = application;
        return this;
    }
    
    public TestTokenBuilder setLocation(String location) {
        Assert.hasText(location, "Location cannot be null/empty string");
        this.locationName = location;
        return this;
    }
    
    /**
     * Restores lifetime, username, application, location and roles to their defaults; the key pair
     * is kept.
     */
    public TestTokenBuilder reset() {
        this.lifeTime = 480;
        this.username = DEFAULT_USER;
        this.application = DEFAULT_APPLICATION;
        this.locationName = DEFAULT_LOCATION;
        this.userRoles = new String[0];
        return this;
    }
    
    public RBAToken build() {
        final Serializer serializer = new Serializer();
        serializer.append("SerialId", random.nextInt());
        // Seconds since the epoch, narrowed to int; for example, authTime 1000 with lifetime 480
        // gives ExpirationTime 1480.
        final int authTime = (int) (System.currentTimeMillis() / 1000L);
        serializer.append("AuthenticationTime", authTime);
        serializer.append("ExpirationTime", authTime + lifeTime);
        serializer.append("ApplicationName", application);
        serializer.append("ApplicationCritical", false);
        serializer.append("ApplicationTimeout", -1);
        serializer.append("LocationName", locationName);
        try {
            // Stores the raw bytes of the local host address, four for IPv4 or sixteen for IPv6; a
            // lookup failure surfaces as an unchecked exception.
            serializer.appendArray("LocationAddress", InetAddress.getLocalHost().getAddress());
        } catch (UnknownHostException ex) {
            throw new RuntimeException(ex);
        }
        serializer.append("LocationAuthReq", false);
        serializer.append("UserName", username);
        serializer.appendArray("Roles", userRoles);
        // add full name
        serializer.append("UserFullName", userFullName);
        // add e-mail
        serializer.append("UserEmail", userEmail);
        // add account type
        serializer.append("UserAccountType", userAccountType.getName());
        
        final String serializedBody = serializer.serialize();
        final byte[] body = TokenSerialization.getBytes(serializedBody);
        final byte[] signature = TokenSerialization.sign(generatedKeyPair.getPrivate(), body);
        final byte[] signatureSize = TokenSerialization.getBytes(signature.length);
        // Layout is body, then signature, then the encoded signature length at the very end, so a
        // decoder can read the length from the tail and split signature from body.
        final byte[] encoded = new byte[body.length + signature.length + signatureSize.length];
        System.arraycopy(body, 0, encoded, 0, body.length);
        System.arraycopy(signature, 0, encoded, body.length, signature.length);
        System.arraycopy(signatureSize, 0, encoded, body.length + signature.length, signatureSize.length);
        try {
            // The decoder parses the assembled bytes; a TokenFormatException here is rethrown
            // unchecked, so callers need no checked handling.
            final RBAToken token =  new RBAToken(encoded, TOKEN_DECODER);
            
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
            throw new IllegalArgumentException("Could not initialize key pair generator for RSA", exc);
        }
        
        // A 512-bit modulus makes each RSA signature 64 bytes long, which sets the signature part
        // of every encoded token.
        keyGen.initialize(512);
        generatedKeyPair = keyGen.genKeyPair();
    }
}
