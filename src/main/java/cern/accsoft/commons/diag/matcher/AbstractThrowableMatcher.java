package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.diag.DefaultThrowableMessageComposer;
import cern.accsoft.commons.diag.ThrowableConstants;
import cern.accsoft.commons.diag.ThrowableDescriptor;
import cern.accsoft.commons.diag.ThrowableMessageComposer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.ExceptionUtils;
import cern.accsoft.commons.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ABC for some {@link ThrowableMatcher}s.
 */
public abstract class AbstractThrowableMatcher extends ThrowableMatcherHierarchyImpl implements ThrowableMatcher {

    /**
     * Platform line separator, appended after a shown message when separate lines are requested.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Stripped from class names to shorten them. replaceAll removes every occurrence, not only a
     * leading one.
     */
    private static final String CERN_CLASS_PREFIX = "cern.";

    /** default implementation */
    private static final ThrowableMessageComposer DEFAULT_MESSAGE_COMPOSER = new DefaultThrowableMessageComposer();

    /** Default hint string */
    protected static final String DEFAULT_HINT_STRING = "Please check the hint URL for explanations/solutions";

    protected final Logger logger;
    protected final String name;

    /**
     * Left unset, this null is passed to the builder and replaces its "UNKNOWN" default.
     */
    private String problemDomain;
    private String hintString = "";
    private String hintUrl = "";
    private String contactUrl = "";
    /**
     * DefaultThrowableMessageComposer has no state, so one instance is shared. It can be replaced
     * per matcher.
     */
    private ThrowableMessageComposer throwableMessageComposer = DEFAULT_MESSAGE_COMPOSER;

    /**
     * @param name for identification
     */
    public AbstractThrowableMatcher(final String name) {
        // The name must contain text. It also names the logger: name "X" gives logger "Throwable
        // Matcher X".
        Assert.argHasText(name, "matcher name");
        this.name = name;
        this.logger = LoggerFactory.getLogger("Throwable Matcher " + name);
    }

    /**
     * On a match, child matchers first get the narrowed throwable to refine it. Only if none of
     * them returns a descriptor does this matcher build its own. On no match the result is null
     * and children are never consulted.
     */
    @Override
    public ThrowableDescriptor findThrowableDescriptor(final Throwable potentialyMatchingThrowable,
            final Throwable fullThrowable) {
        Throwable potentialThrowable = checkMatching(potentialyMatchingThrowable);
        if (potentialThrowable != null) {
            ThrowableDescriptor descriptor = super.findThrowableDescriptor(potentialThrowable, fullThrowable);
            return (descriptor == null) ? buildThrowableDescriptor(potentialThrowable, fullThrowable) : descriptor;
        } else {
            return null;
        }
    }

    /**
     * @param throwable
     * @return the input {@link Throwable} or its 'lower part' if it matches: conversely, null if it doesn't match
     */
    protected abstract Throwable checkMatching(final Throwable throwable);

    /**
     * Creates the {@link ThrowableDescriptor}.
     *
     * @param matchedThrowable
     * @param fullThrowable
     * @return the {@link ThrowableDescriptor}
     */
    protected ThrowableDescriptor buildThrowableDescriptor(final Throwable matchedThrowable,
            final Throwable fullThrowable) {
        // The message comes from the matched throwable, but both traces are taken from the full
        // throwable. The "matched" trace is the condensed class-and-message chain, not a real
        // stack trace.
        String message = getMessage(matchedThrowable);
        String matchedThrowableStackTrace = extractExceptionMessage(fullThrowable, true);
        String fullThrowableStackTrace = ExceptionUtils.getStackTraceAsString(fullThrowable);

        // build
        return new ThrowableDescriptor.ThrowableDescriptorBuilder()
                .matcherName(getName())
                .problemDomain(getProblemDomain())
                .message(message)
                .matchedThrowableStackTrace(matchedThrowableStackTrace)
                .fullThrowableStackTrace(fullThrowableStackTrace)
                .hintString(getHintString())
                .hintUrl(getHintUrl())
                .contactUrl(getContactUrl())
                .build();
    }

    /**
     * @param throwable
     * @return the {@link String} corresponding to the message of the end chain of causes
     */
    protected String getMessage(final Throwable throwable) {
        return throwableMessageComposer.composeMessage(throwable);
    }

    /**
     * An exception will be translated in human-readable format. This is done by picking up the exception class names
     * with the messages in the exception chain and collecting them.
     *
     * @param exception                to be translated to a human-readable format
     * @param shouldPrintInSeparateLines if true, each exception in the stack will be printed in a new line
     * @return string representing the exception messages of the whole cause chain
     */
    public static String extractExceptionMessage(final Throwable exception,
                                                 final boolean shouldPrintInSeparateLines) {
        // Null input returns null, which ends the recursion when the chain runs out of causes.
        if (exception == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        // Exception class
        String className = exception.getClass().getCanonicalName();
        if (className == null) {
            className = exception.getClass().getName();
        }
        // Simplify
        sb.append(className.replaceAll(CERN_CLASS_PREFIX, ""));

        // Exception message
        String msg = exception.getMessage();

        // First exception with no cause and last exception
        Throwable cause = exception.getCause();

        // The message is skipped when it equals the cause's class name. For example, new
        // RuntimeException(new IOException()) has message "java.io.IOException" and gets no
        // brackets. The newline follows only a shown message.
        if (cause != null) {
            // Only show the message if it is not the case of
            // ExceptionXXX(cause.toString())
            if ((msg != null) && !msg.equals(cause.getClass().getName())) {
                sb.append(" [").append(msg.trim()).append("]");
                if (shouldPrintInSeparateLines) {
                    sb.append(NEW_LINE);
                }
            }
        } else if (StringUtils.hasLength(msg)) {
            // The last throwable in the chain shows only a non-empty message and is never followed
            // by a newline.
            sb.append(" [").append(msg.trim()).append("]");
        }

        // Cascade exceptions
        if (cause != exception) {
            // Stops at a throwable that is its own cause. With separate lines,
            // RuntimeException("a") caused by IllegalStateException("b") yields
            // "java.lang.RuntimeException [a]", a newline, then " caused by:
            // java.lang.IllegalStateException [b]".
            String subCause = extractExceptionMessage(cause, shouldPrintInSeparateLines);
            if (subCause != null) {
                sb.append(" caused by: ").append(subCause);
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(this, ThrowableConstants.INDENTATION);
    }

    @Override
    public String getName() {
        return name;
    }

    protected String getProblemDomain() {
        return problemDomain;
    }

    protected void setProblemDomain(final String problemDomain) {
        this.problemDomain = problemDomain;
    }

    protected String getHintString() {
        return hintString;
    }

    protected void setHintString(final String hintString) {
        this.hintString = hintString;
    }

    protected String getHintUrl() {
        return hintUrl;
    }

    protected void setHintUrl(final String hintUrl) {
        this.hintUrl = hintUrl;
    }

    protected String getContactUrl() {
        return contactUrl;
    }

    protected void setContactUrl(final String contactUrl) {
        this.contactUrl = contactUrl;
    }

    /**
     * Must not be null, because getMessage calls the composer unconditionally.
     */
    protected void setThrowableMessageComposer(final ThrowableMessageComposer throwableMessageComposer) {
        this.throwableMessageComposer = throwableMessageComposer;
    }
}
