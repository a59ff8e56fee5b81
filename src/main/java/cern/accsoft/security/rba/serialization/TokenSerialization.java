/*
 * Encodes and decodes the pieces of a serialized RBA token, and signs or verifies its body. A
 * serialized token is laid out as body, then signature, then a four-byte little-endian signature
 * length at the very end. extractSignatureSize reads that trailer, and extractBody and
 * extractSignature slice the array around it. Strings go through Constants.DEFAULT_ENCODING and
 * ints through four little-endian bytes, so getBytes pairs with toString and toInt. sign and
 * verifySignature both use Constants.SIGNATURE_ALGORITHM, so a body signed here verifies with the
 * matching public key.
 */
package cern.accsoft.security.rba.serialization;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.Constants;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class TokenSerialization {

    /**
     * Both trailing length fields take four bytes, the exact size toInt accepts.
     * extractSignatureSize reads its trailer with TOKEN_LENGTH_SIZE while the slicing methods
     * subtract SIGNATURE_LENGTH_SIZE, which agree only because both are 4.
     */
    public static final int SIGNATURE_LENGTH_SIZE = 4;
    public static final int TOKEN_LENGTH_SIZE = 4;

    // token fields names
    public static final String SERIAL_ID = "SerialId";
    public static final String AUTHENTICATION_TIME = "AuthenticationTime";
    public static final String EXPIRATION_TIME = "ExpirationTime";
    public static final String APPLICATION_NAME = "ApplicationName";
    public static final String APPLICATION_CRITICAL = "ApplicationCritical";
    public static final String APPLICATION_TIMEOUT = "ApplicationTimeout";
    public static final String LOCATION_NAME = "LocationName";
    public static final String LOCATION_ADDRESS = "LocationAddress";
    public static final String LOCATION_AUTH_REQ = "LocationAuthReq";
    public static final String USER_NAME = "UserName";
    public static final String USER_FULLNAME = "UserFullName";
    public static final String USER_EMAIL = "UserEmail";
    public static final String USER_ACCOUNT_TYPE = "UserAccountType";
    public static final String USER_ROLES = "Roles";
    public static final String USER_ROLES_LIFETIME = "RolesLifeTime";
    public static final String EXTRA_FIELDS = "ExtraFields";

    public static final String TOKEN_TYPE = "TokenType";
    public static final String ROLES_HINT = "RolesHint";
    public static final String ROLES_EXPIRATION = "RolesExpiration";
    public static final String RENEW_TILL = "RenewTill";


    public static String toString(byte[] encoded) {

        // Null and zero-length input both give null rather than an empty string.
        if (encoded == null || encoded.length == 0) return null;

        String res = null;
        try {
            res = new String(encoded, Constants.DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException exc) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // in practice.
            throw new RuntimeException(
                    "Could not convert bytes into String using charset: " + Constants.DEFAULT_ENCODING, exc);
        }
        return res;
    }

    public static int toInt(byte[] encoded) {

        Assert.notNull(encoded, "Encoded byte array is null");
        // Exactly four bytes are required; shorter or longer arrays fail the assertion instead of
        // being padded or truncated.
        Assert.isTrue(encoded.length == Integer.BYTES,
                "encoded byte array length = " + encoded.length + ", but must be = " + Integer.BYTES);

        ByteBuffer bBuf = ByteBuffer.wrap(encoded);
        // Little-endian order puts the lowest byte first, so {0x00, 0x01, 0x00, 0x00} reads as
        // 256.
        bBuf.order(ByteOrder.LITTLE_ENDIAN);

        return bBuf.getInt();
    }

    public static byte[] extractSignature(byte[] encodedToken) {

        int signatureSize = extractSignatureSize(encodedToken);
        Assert.isTrue (signatureSize < encodedToken.length + TOKEN_LENGTH_SIZE);

        byte[] signature = new byte[signatureSize];
        // The signature ends just before the four-byte trailer. Example: a 300-byte token whose
        // trailer reads 256 has its signature copied from offset 300 - 4 - 256 = 40 up to offset
        // 295.
        System.arraycopy(encodedToken, encodedToken.length - SIGNATURE_LENGTH_SIZE - signature.length, signature, 0, signature.length);

        return signature;
    }

    public static int extractSignatureSize(byte[] encodedToken) {

        byte[] signatureSizeBytes = new byte[TOKEN_LENGTH_SIZE];
        // Reads the last four bytes of the token; an array shorter than four bytes makes arraycopy
        // throw.
        System.arraycopy(encodedToken, encodedToken.length - signatureSizeBytes.length, signatureSizeBytes, 0, signatureSizeBytes.length);

        int signatureSize = toInt(signatureSizeBytes);
        return signatureSize;
    }

    public static byte[] extractBody(byte[] encodedToken) {

        int signatureSize = extractSignatureSize(encodedToken);

        // Everything before the signature is body, so for the 300-byte token with a 256-byte
        // signature that is bytes 0 to 39, 40 bytes long. A trailer value too large for the array
        // gives a negative size and NegativeArraySizeException.
        byte[] body = new byte[encodedToken.length - SIGNATURE_LENGTH_SIZE - signatureSize];
        System.arraycopy(encodedToken, 0, body, 0, body.length);

        return body;
    }

    public static byte[] getBytes(String input) {

        // Null maps to an empty array rather than null, so callers can take its length without a
        // check.
        if (input == null) return new byte[0];
        try {
            return input.getBytes(Constants.DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException exc) {
            throw new RuntimeException(exc);
        }
    }

    public static byte[] getBytes(int input) {

        // Writes the int in the same little-endian order toInt reads, so toInt(getBytes(n))
        // returns n.
        ByteBuffer bBuf = ByteBuffer.allocate(Integer.BYTES);
        bBuf.order(ByteOrder.LITTLE_ENDIAN);

        bBuf.putInt(input);
        byte[] buf = bBuf.array();

        return buf;
    }

    public static byte[] sign(PrivateKey privateKey, byte[] body) {

        try {
            Signature sign = Signature.getInstance(Constants.SIGNATURE_ALGORITHM);
            // This private key must match one of the public keys later passed to verifySignature
            // for the signature to check out.
            sign.initSign(privateKey);
            sign.update(body);
            byte[] signature = sign.sign();

            return signature;

        } catch (GeneralSecurityException gse) {
            throw new RuntimeException("Security exception while signing the token: " +
                    gse.getMessage(), gse);
        }
    }

    public static boolean verifySignature(byte[] body, byte[] signature, PublicKey[] keys) {

        try {
            Signature s = Signature.getInstance(Constants.SIGNATURE_ALGORITHM);

            // Keys are tried in array order and the first one that verifies ends the search. An
            // empty array gives false, and a null array fails with NullPointerException, which the
            // generic catch wraps.
            for (int i = 0; i < keys.length; i++)
            {
                // initVerify resets the Signature object, so reusing it for each key starts from a
                // clean state.
                s.initVerify(keys[i]);
                s.update(body);

                if (s.verify(signature)) {
                    return true;
                }
            }
        } catch (SignatureException ex) {

            // A malformed signature, as opposed to one that simply does not match, surfaces as
            // this exception naming the current runtime setup.
            throw new RuntimeException("Token's signature is invalid - only tokens issued by the " +
                    "RBAC " + Configuration.getInstance().getRuntimeSetup() + " Server are accepted.");

        } catch(Exception exc) {

            throw new RuntimeException(exc);
        }

        // Reached only when no key verified the signature.
        return false;
    }
}
