package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.diag.ThrowableDescriptor;
import cern.accsoft.commons.util.Assert;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this {@link ProxyThrowableMatcher} is to dynamically instantiate a {@link ThrowableMatcher} which may
 * not be present in the classpath. If the desired matcher class cannot be instantiated, it defaults to the given
 * fall-back {@link ThrowableMatcher}.
 */
public class ProxyThrowableMatcher implements ThrowableMatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyThrowableMatcher.class);

    /**
     * Chosen once at construction. Every call, including getName and toString, delegates to it.
     */
    private final ThrowableMatcher actualMatcher;

    public ProxyThrowableMatcher(final Class<? extends ThrowableMatcher> desiredMatcherClass,
                                 final ThrowableMatcher fallBackMatcher) {
        // Both arguments must be non-null, so a usable matcher always exists.
        Assert.argNotNull(desiredMatcherClass, "desired matcher class");
        Assert.argNotNull(fallBackMatcher, "fall-back matcher");

        this.actualMatcher = findActualMatcher(desiredMatcherClass, fallBackMatcher);
    }

    /**
     * Catching Throwable also covers linkage errors such as NoClassDefFoundError, a missing no-arg
     * constructor and exceptions from the constructor. Failures are logged only at debug level.
     */
    private static ThrowableMatcher findActualMatcher(final Class<? extends ThrowableMatcher> desiredMatcherClass,
            final ThrowableMatcher fallBackMatcher) {
        try {
            return desiredMatcherClass.newInstance();
        } catch (Throwable throwable) {
            String message = "Failed to instantiate matcher " + desiredMatcherClass + ": falling back to "
                    + fallBackMatcher.getClass();
            LOGGER.debug(message, throwable);
            return fallBackMatcher;
        }
    }

    @Override
    public ThrowableDescriptor findThrowableDescriptor(final Throwable throwable, final Throwable fullThrowable) {
        return actualMatcher.findThrowableDescriptor(throwable, fullThrowable);
    }

    @Override
    public String getName() {
        return actualMatcher.getName();
    }

    @Override
    public String toString() {
        return actualMatcher.toString();
    }
}
