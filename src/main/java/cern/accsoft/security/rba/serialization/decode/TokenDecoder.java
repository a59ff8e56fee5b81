/*
 * Parses the bytes of a serialized token into its SerializedTokenFields.
 */
package cern.accsoft.security.rba.serialization.decode;

public interface TokenDecoder {

    SerializedTokenFields decode(byte[] encodedToken);
}
