/*
 * Holds three string constants, each equal to its own name.
 */
package cern.cmw.corba.rda;

public interface RBACExceptionTypeOperations {

    /* constants */
    String BAD_TOKEN = "BAD_TOKEN";
    String TOKEN_EXPIRED = "TOKEN_EXPIRED";
    String ACCESS_DENIED = "ACCESS_DENIED";
}
