/*
 * Decodes an encoded token into its fields and then checks its signature, in that fixed order.
 * decode calls the subclass's decodeImpl, then verifyImpl, and returns the fields only if
 * verification does not throw. A wrapping subclass can pass another decoder as delegate and reach
 * its decodeImpl.
 */
package cern.accsoft.security.rba.spi.serialization.decode;

import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.serialization.TokenSerialization;
import cern.accsoft.security.rba.serialization.decode.SerializedTokenFields;
import cern.accsoft.security.rba.serialization.decode.TokenDecoder;

import java.security.PublicKey;

public abstract class AbstractTokenDecoder implements TokenDecoder {

    /**
     * Null when built with the no-argument constructor.
     */
    protected final AbstractTokenDecoder delegate;

    public AbstractTokenDecoder() {
        this.delegate = null;
    }

    public AbstractTokenDecoder(AbstractTokenDecoder delegate) {
        this.delegate = delegate;
    }

    @Override
    public SerializedTokenFields decode(byte[] encoded) {
        SerializedTokenFields fields = decodeImpl(encoded);
        verifyImpl(fields);
        return fields;
    }

    protected abstract SerializedTokenFields decodeImpl(byte[] encoded);

    /**
     * A failure to load the public keys, or a false result from the signature check over body and
     * signature, becomes a RuntimeException, so decode returns no fields unless a subclass
     * replaces this method.
     */
    protected void verifyImpl(SerializedTokenFields fields) {
        PublicKey[] publicKeys = null;
        try {
            publicKeys = RBAKeyStore.getPublicKeys();
        } catch (Exception exc) {
            throw new RuntimeException("Failed to retrieve Public Keys", exc);
        }

        boolean verified = TokenSerialization.verifySignature(fields.getBody(), fields.getSignature(), publicKeys);
        if (!verified) {
            throw new RuntimeException("Signature is not verified");
        }

    }

}
