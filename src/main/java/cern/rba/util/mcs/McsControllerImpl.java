/*
 * Each controller call goes to one MCS instance that is created on first use and then reused, and
 * MCS failures come back as McsException. AccessException, MCSException, IOException and
 * GeneralSecurityException are all wrapped this way. Every branch except the isAuthorized one logs
 * the error before wrapping. The map-based verify turns the message fields into a byte buffer and
 * then passes it to the byte-array verify.
 */
package cern.rba.util.mcs;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.MCSException;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.authorization.AccessException;
import cern.accsoft.security.sign.MessageSignature;
import cern.accsoft.security.sign.SignAlgorithmEnum;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>McsControllerImpl</code> is a base implementation of {@link McsController} interface for signing data with MCS
 * algorithms. It contains real MCS calls.
 * 
 */
public class McsControllerImpl implements McsController {
  private static final Logger LOGGER = LoggerFactory.getLogger(McsControllerImpl.class);

  /**
   * Stays null until getMCSService first runs; every controller method reads it only through that
   * getter.
   */
  private MCS mcsService;

  @Override
  public boolean isAuthorized(RBAToken rbaToken, String className, String deviceName, String property)
      throws McsException {
    try {
      return getMCSService().isAuthorized(rbaToken, className, deviceName, property);
    } catch (AccessException exc) {
      // Not logged here. McsException keeps the cause of exc when it has one, so callers see the
      // underlying failure.
      throw new McsException(exc);
    }
  }

  @Override
  public byte[] sign(RBAToken rbaToken, byte[] sausage) throws McsException {
    try {
      return getMCSService().sign(rbaToken, sausage);
    } catch (MCSException exc) {
      LOGGER.error("Failed to sign data buffer", exc);
      throw new McsException(exc);
    }
  }

  @Override
  public boolean verify(byte[] sausage, byte[] signature, PublicKey publicKey) throws McsException {
    try {
      return getMCSService().verify(sausage, signature, publicKey);
    } catch (GeneralSecurityException exc) {
      LOGGER.error("Failed to verify signature", exc);
      throw new McsException(exc);
    }
  }

  @Override
  public boolean verify(Map<String, ImmutableValue> messageFields, byte[] signature, PublicKey publicKey)
      throws McsException {

    // These argument checks run before any signature work, so a null or empty map, signature or
    // key never reaches MCS.
    Assert.notEmpty(messageFields, "Map with message fields is null/empty");
    Assert.isTrue(signature != null && signature.length > 0, " Signature for verification is null/empty");
    Assert.notNull(publicKey, "Public key is null");

    MessageSignature signHandle = MessageSignature.getInstance(SignAlgorithmEnum.SHA1withRSA);
    // Fields go into the builder in the map's iteration order, so the map type the caller passes
    // decides that order.
    for (String fieldName : messageFields.keySet()) {
      signHandle.update(fieldName, messageFields.get(fieldName));
    }

    byte[] sausage = signHandle.build().getBytes();
    // Delegating means GeneralSecurityException from this path is logged and wrapped like a direct
    // byte-array verify.
    return verify(sausage, signature, publicKey);
  }

  @Override
  public PublicKey getPublicKey(String className, String deviceName, String property) throws McsException {
    try {
      return getMCSService().getMCSPublicKey(className, deviceName, property);
    } catch (MCSException exc) {
      LOGGER.error("Failed to obtain public key for class/device/property", exc);
      throw new McsException(exc);
    } catch (IOException exc) {
      // Handled the same way as the MCSException branch: same log message, then wrapped.
      LOGGER.error("Failed to obtain public key for class/device/property", exc);
      throw new McsException(exc);
    }
  }

  @Override
  public PublicKey getPublicKey(String role) throws McsException {
    try {
      return getMCSService().getMCSPublicKey(role);
    } catch (MCSException exc) {
      LOGGER.error("Failed to obtain public key for a role", exc);
      throw new McsException(exc);
    }
  }

  /**
   * Lazy getter of MCS interface
   * 
   * @return instance of MCS Service
   */
  private MCS getMCSService() {
    // The outer test skips locking once the instance exists. The inner test, run under the lock,
    // stops two threads that both saw null from each creating an MCS.
    if (mcsService == null) {
      synchronized (this) {
        if (mcsService == null) {
          mcsService = new MCS();
        }
      }
    }
    return mcsService;
  }
}
