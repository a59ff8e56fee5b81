/*
 * Wraps another decoder, reusing its decodeImpl for parsing while replacing verifyImpl with an
 * empty method, so decode returns the parsed fields without any signature check.
 */
package cern.accsoft.security.rba.spi.serialization.decode;

import cern.accsoft.security.rba.serialization.decode.SerializedTokenFields;

public class TestTokenDecoderDecorator extends AbstractTokenDecoder {

    public TestTokenDecoderDecorator(AbstractTokenDecoder decoder) {
        super(decoder);
    }

    @Override
    protected SerializedTokenFields decodeImpl(byte[] encoded) {
        return this.delegate.decodeImpl(encoded);
    }

    @Override
    protected void verifyImpl(SerializedTokenFields fields) {
        // do nothing
    }

}
