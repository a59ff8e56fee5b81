package cern.cmw.rda3.common.exception;

import cern.cmw.rda3.common.data.AcquiredContext;
import cern.cmw.rda3.common.data.AcquiredContextFactory;

import java.util.List;

/**
 * Base exception for all exceptions propagated from the server. Contrarily to Java exceptions and other native RDA facilities, the
 * {@code ServerException} carries an additional {@link AcquiredContext}.
 * <p>
 * {@code ServerException} propagated from the server can be either an "ACQUIRED" or "NON_ACQUIRED" error. In the case of a "NON_ACQUIRED"
 * error, no acquired context is given and a default one is used.
 */

public class ServerException extends RdaException {
    private static final long serialVersionUID = 1L;
    /**
     * Constructors without a context set an empty default from AcquiredContextFactory.create().
     * Constructors taking a context store it unchanged, including null, so getAcquiredContext is
     * not null-safe in general.
     */
    private final AcquiredContext context;

    /**
     * Constructs a `NON_ACQUIRED` subclass of {@link ServerException}. That is to say, no E.G acquired context is required for constructing
     * this instance of a {@link ServerException}.
     * <p>
     * Hence, construction is used mostly to pass error message specifications rather than context parameters.
     * 
     * @param message detailed message.
     */
    public ServerException(String message) {
        super(message, RdaExceptionType.SERVER_EXCEPTION);
        // The default context has an empty cycle name, both stamps 0, and no generic data.
        this.context = AcquiredContextFactory.create();
    }

    /**
     * Constructs a `ACQUIRED` subclass of {@link ServerException}. An {@link AcquiredContext} is passed for constructing this exception from a
     * message and a specific acquired context.
     * 
     * @param message detailed message.
     * @param context acquired data instance.
     */
    public ServerException(String message, AcquiredContext context) {
        super(message, RdaExceptionType.SERVER_EXCEPTION);
        // Unlike AcquiredData, no null replacement happens here.
        this.context = context;
    }

    /**
     * Constructs a `NON_ACQUIRED` subclass of {@link ServerException}. No E.G acquired context is required for construction.
     * <p>
     * Differently to the {@link ServerException#ServerException(String)} explicitly specified parameter {@link RdaExceptionType}
     * 
     * @param message detailed message.
     * @param type of RDA exception
     */
    public ServerException(String message, RdaExceptionType type) {
        // Subclasses pass their own type through this constructor, so getType, not the class,
        // tells which kind of error this is.
        super(message, type);
        this.context = AcquiredContextFactory.create();
    }

    /**
     * Constructs a `ACQUIRED` subclass of the {@link ServerException}. An {@link AcquiredContext} instance is passed for constructing this
     * exception from a message, specific acquired context and {@link RdaExceptionType}.
     * 
     * @param message detailed message.
     * @param context acquired data instance.
     * @param type of RDA exception.
     */
    public ServerException(String message, AcquiredContext context, RdaExceptionType type) {
        super(message, type);
        this.context = context;
    }

    /**
     * Constructs a `NON_ACQUIRED` subclass of {@link ServerException}. This is done without any ACQUIRED exception as the {@link ServerException}.
     * <p>
     * This constructor allows for specification of the {@link RdaExceptionType} along with the RUN-TIME backtrace option.
     * 
     * @param message detailed message.
     * @param type of RDA exception.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public ServerException(String message, RdaExceptionType type, boolean backtraceFlag) {
        // The backtrace flag is handled in RdaException before the context is set; filling it does
        // not depend on the context.
        super(message, type, backtraceFlag);
        this.context = AcquiredContextFactory.create();
    }

    /**
     * Constructs a `ACQUIRED` subclass of {@link ServerException}. Supports the {@link AcquiredContext} parameter from the base class, as well
     * as the {@link RdaExceptionType} parameter specifying the nature of the {@link RdaException}, plus the optional generation of the RUN-TIME
     * backtrace.
     * 
     * @param message specific message.
     * @param context of the server acquisition.
     * @param type of the RDA exception.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public ServerException(String message, AcquiredContext context, RdaExceptionType type, boolean backtraceFlag) {
        super(message, type, backtraceFlag);
        this.context = context;
    }
    
    /**
     * Constructs a `NON_ACQUIRED` subclass of {@link ServerException} with a detailed message and a specific backtrace representing a {@link List} of {@link String}s.
     * 
     * @param message specific message.
     * @param backtrace specific backtrace.
     */
    public ServerException(String message, List<String> backtrace) {
        // The backtrace list is shared with the caller, not copied.
        super(message, RdaExceptionType.SERVER_EXCEPTION, backtrace);
        this.context = AcquiredContextFactory.create();
    }   
   
    /**
     * Constructs a `ACQUIRED` subclass of {@link ServerException}, similar to previous constructor, from an {@link AcquiredContext}. A
     * detailed message and a specific backtrace represented as a {@link List} of strings needs to be specified.
     * 
     * @param message specific message.
     * @param context of the server acquisition.
     * @param backtrace specific backtrace.
     */
    public ServerException(String message, AcquiredContext context, List<String> backtrace) {
        super(message, RdaExceptionType.SERVER_EXCEPTION, backtrace);
        this.context = context;
    }
    
    /**
     * Constructs a `NON_ACQUIRED` subclass of {@link ServerException} with a default acquired context. A
     * detailed message, {@link RdaExceptionType} and a specific backtrace represented as a {@link List} of strings needs to be specified.
     * 
     * @param message specific message.
     * @param type of the RDA exception.
     * @param backtrace specific backtrace.
     */
    public ServerException(String message, RdaExceptionType type, List<String> backtrace) {
        super(message, type, backtrace);
        this.context = AcquiredContextFactory.create();
    }
    
    /**
     * Constructs a `ACQUIRED` subclass of {@link ServerException}, similar to the two previous constructor, from an {@link AcquiredContext}. A
     * detailed message, {@link RdaExceptionType} and a specific backtrace represented as a {@link List} of strings needs to be specified.
     * 
     * @param message specific message.
     * @param context of the server acquisition.
     * @param type of the RDA exception.
     * @param backtrace specific backtrace.
     */
    public ServerException(String message, AcquiredContext context, RdaExceptionType type, List<String> backtrace) {
        // Every constructor here sets context exactly once, as required because the field is
        // final.
        super(message, type, backtrace);
        this.context = context;
    }
    
    /**
     * Copy constructor.
     * 
     * @param that - another instance of {@code ServerException}.
     */
    public ServerException(ServerException that) {
        // Message, type and backtrace are copied; the backtrace list is shared with the original.
        // The cause is not carried over. Copying a subclass such as SecurityException gives a
        // plain ServerException that keeps the subclass's type value.
        super(that.getMessage(), that.getType(), that.getStack());
        // The context is rebuilt with its Data cloned, so changes to one exception's context data
        // do not affect the other.
        this.context = AcquiredContextFactory.create(that.getAcquiredContext());
    }
    
    /**
     * @return Returns the {@link AcquiredContext} element.
     */
    public AcquiredContext getAcquiredContext() {
        return context;
    }
}
