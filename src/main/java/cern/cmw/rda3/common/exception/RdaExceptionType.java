package cern.cmw.rda3.common.exception;

/**
 * Enumerations defining subtype of {@code RdaException} class.
 */
public enum RdaExceptionType {
	/**
	 * Generic RDA infrastructure exception.
	 */
	RDA_EXCEPTION,
	/**
	 * Generic server/remote exception.
	 */
	SERVER_EXCEPTION,
	/**
	 * Security exception.
	 */
	SECURITY_EXCEPTION,
	/**
	 * RDA3 server request violated protocol semantics.
	 */
	INVALID_REQUEST_EXCEPTION,
	/**
	 * Invalid argument was passed to an RDA3 operation.
	 */
	INVALID_ARGUMENT_EXCEPTION,
	/**
	 * Name service operation failed.
	 */
	NAME_SERVICE_EXCEPTION,
	/**
	 * Asynchronous operation timed-out.
	 */
	TIMEOUT_EXCEPTION,
	/**
	 * Communication with one of the endpoints (server, name service, request controller) failed.
	 */
	TRANSPORT_EXCEPTION;
}
