package cern.rba.util.mcs;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.security.rba.RBAToken;

import java.security.PublicKey;
import java.util.Map;

/**
 * <code>McsController</code> interface controls MCS:
 * <ul>
 * <li>to validate user's authorization for sing/transfer command
 * <li>to sign data buffer with MCS key
 * <li>to verify authenticity of data buffer with MCS key
 * <li>to verify authenticity of a hash map with fields of a message with MCS key
 * <li>to obtain MCS' public key for particular class/device/property or role combination
 * </ul>
 */
public interface McsController {

  /**
   * Checks whether user, who provides RBAC token, is authorised to do $signMuxOutput command for $signMuxGet command
   * for specific class/device/property combination.
   * 
   * @param rbaToken
   *          RBAC token
   * @param className
   *          class name
   * @param deviceName
   *          device name
   * @param property
   *          property
   * @return true/false
   * @throws McsException
   *           for access and MCS issues.
   */
  boolean isAuthorized(RBAToken rbaToken, String className, String deviceName, String property) throws McsException;

  /**
   * Signs data buffer with MCS algorithm and specified RBAC token
   * 
   * @param rbaToken
   *          RBAC token
   * @param sausage
   *          data buffer to sign
   * @return byte array with signed data
   * @throws McsException
   *           for MCS signing and access issues
   */
  byte[] sign(RBAToken rbaToken, byte[] sausage) throws McsException;

  /**
   * Verifies signature signed with MCS key
   * 
   * @param sausage
   *          data buffer
   * @param signature
   *          signed data buffer
   * @param publicKey
   *          public key to verify signature
   * @return true/false
   * @throws McsException
   *           wrapping {@link java.security.GeneralSecurityException}
   */
  boolean verify(byte[] sausage, byte[] signature, PublicKey publicKey) throws McsException;

  /**
   * Verifies signature for map with message fields
   * 
   * @param messageFields
   *          data fields
   * @param signature
   *          signed data
   * @param publicKey
   *          public key to verify signature
   * @return if signature is verified
   * @throws McsException
   *           for any issues with MCS verification
   */
  boolean verify(Map<String, ImmutableValue> messageFields, byte[] signature, PublicKey publicKey) throws McsException;

  /**
   * Obtains MCS public key for specific class/device/property combination to verify the MCS signature upon data within
   * a change event.
   * 
   * @param className
   *          class name
   * @param deviceName
   *          device name
   * @param property
   *          property
   * @return selected public key
   * @throws McsException
   *           wrapping MCS or IO exceptions
   */
  PublicKey getPublicKey(String className, String deviceName, String property) throws McsException;

  /**
   * Obtains public key for signature verification of the specified role. Useful for verification of signed commands
   * received in daemons
   * 
   * @param role
   *          role in RBAC.
   * @return public key selected from the MCS database
   * @throws McsException
   *           wrapping MCS exception
   */
  PublicKey getPublicKey(String role) throws McsException;

}
