package cern.accsoft.security.rba;

import cern.accsoft.security.rba.authorization.AccessChecker;
import cern.accsoft.security.rba.authorization.AccessException;
import cern.accsoft.security.rba.request.McsKeyRequest;
import cern.accsoft.security.rba.request.McsSignRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.request.McsKeyRequestBuilder;
import cern.accsoft.security.rba.spi.request.McsSignRequestBuilder;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Help class for client side checking if operation is authorized and signing.<br>
 *
 * This is done by providing the rbac-token with class/device/property names to the server
 * and receiving the MCS signature.<br>
 * The same RBAToken can be used for isAuthorized and sign.<br>
 * The methods used may throw AccessException when there are access problems.<br>
 */
public class MCS {

    /**
     * Client for MCS: authorization checks, server-side signing and fetching public keys to verify
     * signatures.
     */
    private static final Logger LOGGER  = LoggerFactory.getLogger(MCS.class);

    private final KeyFactory keyFac;

    // implementation for invoking the server side
    private final ServerRequestInvoker requestInvoker;

    public MCS() {
        requestInvoker = new ServerRequestInvokerImpl();

        // The setup is read only so it can be logged at debug level.
        String environment = Configuration.getInstance().getRuntimeSetup().name();

        LOGGER.debug("MCS-Client: {} = '{}'", "rbac.setup", environment);

        try {
            this.keyFac = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException ex) {
            // A JVM without RSA can't decode any MCS key, so construction fails outright instead
            // of failing later.
            throw new RuntimeException("Can't initialize key generator: "+ex.getMessage(), ex);
        }
    }

    /**
     * Used to check if current client request against device/property is authorized.<br>
     * If Property is null check is against device.<br>
     *
     * @param token rbatoken (not null)
     * @param classname
     * @param devicename (can be null)
     * @param property (can be null)
     * @return true if request is authorized
     * @throws AccessException if the check fails
     */
    public boolean isAuthorized(RBAToken token, String classname, String devicename, String property) throws AccessException {
        AccessChecker checker = new AccessChecker();
        // The check is always made for the "set" access, whatever operation the caller has in
        // mind.
        return checker.isAuthorized(token, classname, devicename, property, "set");
    }

    /**
     * Asks the server to sign the given buffer with the given token.
     *
     * @param token
     * @param sausage
     * @return signature
     * @throws MCSException
     */
    public byte[] sign(RBAToken token, byte[] sausage) throws MCSException {
        McsSignRequestBuilder builder = McsSignRequestBuilder.newInstance();
        builder.setToken(token);
        // The buffer goes to the server Base64-encoded, and the signature comes back
        // Base64-encoded and is decoded before returning.
        byte[] signBuffer = Base64.encodeBase64(sausage);
        builder.setSignBuffer(signBuffer);

        McsSignRequest request = builder.buildRequest();
        try {
            byte[] base64encodedSignature = this.requestInvoker.invokeRequest(request);

            return Base64.decodeBase64(base64encodedSignature);
        } catch (Exception ex) {
            // Any failure, including a bad server reply, is logged and wrapped in MCSException.
            LOGGER.info("MCS sign request failed: {}", ex.getMessage(), ex);
            throw new MCSException(ex);
        }
    }

    /**
     * Helper method to verify if signature was done with given key
     *
     * @param sausage - sausage
     * @param signature - generated signature to verify
     * @param key - PublicKey
     * @return boolean result of verification
     * @throws GeneralSecurityException
     */
    public boolean verify(byte[] sausage, byte[] signature, PublicKey key) throws GeneralSecurityException {
        // Signatures from sign are checked as SHA1withRSA, so the key must be an RSA public key.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(key);
        s.update(sausage, 0, sausage.length);
        return s.verify(signature);
    }

    /**
     * The verificationKey is the public key that can be used to verify signatures using
     * sign method above.
     *
     * @param className
     * @param deviceName
     * @param property
     * @return PublicKey
     * @throws MCSException
     * @throws IOException
     */
    public PublicKey getMCSPublicKey(String className, String deviceName, String property) throws MCSException, IOException {
        McsKeyRequestBuilder builder = McsKeyRequestBuilder.newInstance();
        builder.setDeviceClass(className);
        builder.setDevice(deviceName);
        builder.setProperty(property);

        return getMCSPublicKeyImpl(builder.buildRequest());
    }

    /**
     * Retrieves the current public key of MCS for the given role.
     *
     * @param role
     * @return PublicKey
     * @throws MCSException
     */
    public PublicKey getMCSPublicKey(String role) throws MCSException {
        McsKeyRequestBuilder builder = McsKeyRequestBuilder.newInstance();
        builder.setMCSRole(role);

        return getMCSPublicKeyImpl(builder.buildRequest());
    }


    private PublicKey getMCSPublicKeyImpl(McsKeyRequest request) throws MCSException {
        try {

            byte[] pubKeyEncoded = this.requestInvoker.invokeRequest(request);

            // The server sends a Base64 X.509 (SubjectPublicKeyInfo) encoding; it is decoded
            // before the key is built.
            pubKeyEncoded = Base64.decodeBase64(pubKeyEncoded);
            PublicKey key = this.keyFac.generatePublic(new X509EncodedKeySpec(pubKeyEncoded));

            return key;
        } catch (Exception ex) {
            LOGGER.info("MCS generatePublic key failed: {}", ex.getMessage(), ex);
            throw new MCSException(ex);
        }
    }
}
