package cern.cmw.serializer;

/**
 * Exception used in case of invalid use of the serializer (incorrect access while (de-)serialization).
 */
public class SerializerException extends RuntimeException {

	/**
	 * Class version ID.
	 */
	private static final long serialVersionUID = 261008542736410095L;

	/**
	 * Used for misuse such as a missing tag, a type mismatch or a non-ASCII string.
	 */
	public SerializerException(final String message) {
		super(message);
	}

	/**
	 * Wraps any failure raised while parsing serialized input.
	 */
	public SerializerException(final Throwable cause) {
		super(cause);
	}
}
