/*
 * Builds and rethrows RDA3 exceptions by mapping an RdaExceptionType value to the matching
 * exception class. createRdaException covers every type, while createRdaServerException covers
 * only the server-side types that carry an AcquiredContext. throwRdaException rebuilds an existing
 * exception as a new instance of the class matching its reported type, then throws it.
 */
package cern.cmw.rda3.common.util;

import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.exception.RdaExceptionType;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.exception.TimeoutException;
import cern.cmw.rda3.common.exception.TransportException;

import java.util.List;

public class ExceptionUtils {

    /**
     * Picks the subclass from the type, so the caller's type value alone decides the class; any
     * type with no case here becomes a plain RdaException with the same message and backtrace.
     */
    public static RdaException createRdaException(String message, RdaExceptionType type, List<String> backtrace) {
        switch (type) {
            case RDA_EXCEPTION:
                return new RdaException(message, backtrace);
            case INVALID_ARGUMENT_EXCEPTION:
                return new InvalidArgumentException(message, backtrace);
            case NAME_SERVICE_EXCEPTION:
                return new NameServiceException(message, backtrace);
            case TIMEOUT_EXCEPTION:
                return new TimeoutException(message, backtrace);
            case TRANSPORT_EXCEPTION:
                return new TransportException(message, backtrace);
            case SERVER_EXCEPTION:
                return new ServerException(message, backtrace);
            case SECURITY_EXCEPTION:
                // Fully qualified because the simple name SecurityException would otherwise
                // resolve to java.lang.SecurityException, which is imported implicitly.
                return new cern.cmw.rda3.common.exception.SecurityException(message, backtrace);
            case INVALID_REQUEST_EXCEPTION:
                return new InvalidRequestException(message, backtrace);
            default:
                return new RdaException(message, backtrace);
        }
    }

    /**
     * Handles only SERVER, SECURITY and INVALID_REQUEST types; every other type, for example
     * TIMEOUT_EXCEPTION, falls back to a generic ServerException that still keeps the context.
     */
    public static ServerException createRdaServerException(String message, AcquiredContext context,
            RdaExceptionType type, List<String> backtrace) {
        switch (type) {
            case SERVER_EXCEPTION:
                return new ServerException(message, context, backtrace);
            case SECURITY_EXCEPTION:
                return new cern.cmw.rda3.common.exception.SecurityException(message, context, backtrace);
            case INVALID_REQUEST_EXCEPTION:
                return new InvalidRequestException(message, context, backtrace);
            default:
                return new ServerException(message, context, backtrace);
        }
    }

    /**
     * Never returns normally: each branch throws. The new exception's message is the original's
     * toString() and its backtrace is the original's getStack().
     */
    public static void throwRdaException(RdaException exception) throws RdaException {
        switch (exception.getType()) {
            case RDA_EXCEPTION:
                throw new RdaException(exception.toString(), exception.getStack());
            case INVALID_ARGUMENT_EXCEPTION:
                throw new InvalidArgumentException(exception.toString(), exception.getStack());
            case NAME_SERVICE_EXCEPTION:
                throw new NameServiceException(exception.toString(), exception.getStack());
            case TIMEOUT_EXCEPTION:
                throw new TimeoutException(exception.toString(), exception.getStack());
            case TRANSPORT_EXCEPTION:
                throw new TransportException(exception.toString(), exception.getStack());
            case SERVER_EXCEPTION:
                // The three server-side types cast to ServerException, so an exception that
                // reports one of these types must be a ServerException, or the cast throws
                // ClassCastException instead.
                ServerException serverException = (ServerException) exception;
                // Server exceptions use the copy constructor, unlike the security and
                // invalid-request branches, which rebuild from toString(), the acquired context
                // and the stack.
                throw new ServerException(serverException);
            case SECURITY_EXCEPTION:
                ServerException authException = (ServerException) exception;
                throw new cern.cmw.rda3.common.exception.SecurityException(authException.toString(),
                        authException.getAcquiredContext(), authException.getStack());
            case INVALID_REQUEST_EXCEPTION:
                ServerException invalidRequestException = (ServerException) exception;
                throw new InvalidRequestException(invalidRequestException.toString(), invalidRequestException
                        .getAcquiredContext(), invalidRequestException.getStack());
            default:
                // Reached for any type added beyond the listed cases; these are rethrown as a
                // plain RdaException.
                throw new RdaException(exception.toString(), exception.getStack());
        }
    }
}
