package cern.accsoft.security.rba;

import java.io.IOException;

/**
 * Thrown when an encoded RBA token cannot be decoded, also while a token is deserialized.
 */
public class TokenFormatException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Extends IOException so that stream decoding and deserialization can throw it, with the
     * underlying failure as its cause.
     */
    public TokenFormatException(Throwable cause) {
        super(cause);
    }
}
