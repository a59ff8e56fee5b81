package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.SecurityException;

/**
 * Called by the server before a get, set or subscribe request reaches its callback. Access is
 * refused by throwing a {@link SecurityException}.
 */
public interface ValidationCallback {

    /**
     * Kind of access being validated.
     */
    enum ValidationType {
        /**
         * There is one constant for each validated request kind. Unsubscribe has no constant, so
         * it is never passed to validate.
         */
        VALIDATE_GET,
        VALIDATE_SET,
        VALIDATE_SUBSCRIBE
    }

    /**
     * @param request the request to check
     * @param validationType the kind of access requested
     * @throws SecurityException if the access is refused
     */
    void validate(ServerRequest request, ValidationType validationType) throws SecurityException;
}
