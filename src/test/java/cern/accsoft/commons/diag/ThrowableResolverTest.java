/*
 * Checks the order in which DefaultThrowableResolver tries the causes of a throwable. The root
 * cause is tried first, then outer throwables, and when nothing matches the default descriptor of
 * the root cause is returned.
 */
package cern.accsoft.commons.diag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cern.accsoft.commons.diag.matcher.StringThrowableMatcher;

class ThrowableResolverTest {

    /** A resolver as an application sets it up: the default matchers, its own, and UNRESOLVED when none matches. */
    private static DefaultThrowableResolver resolver() {
        DefaultThrowableResolver resolver = new DefaultThrowableResolver() {
            @Override
            protected ThrowableDescriptor getDefaultDescriptor(Throwable matchedThrowable, Throwable fullThrowable) {
                // The fallback takes its message from the matched throwable, which in the no-match
                // case is the root cause.
                return new ThrowableDescriptor.ThrowableDescriptorBuilder().problemDomain("UNRESOLVED")
                        .message(matchedThrowable.getMessage()).build();
            }
        };
        // Added after the default matchers, this one matches on the text "timed out".
        resolver.addChildToEnd(new StringThrowableMatcher("TIMEOUT", "", "", "", null, "timed out"));
        return resolver;
    }

    @Test
    void rootCauseIsResolvedFirstAndGivesTheMessage() {
        // The root cause is a CMW exception, and the default matchers are expected to resolve it
        // as CMW with the padding of its message trimmed.
        Throwable cmw = new cern.cmw.diagtest.CmwTestException("  server down  ");
        Throwable full = new IllegalStateException("Request timed out", cmw);

        ThrowableDescriptor descriptor = resolver().resolve(full);

        assertEquals("CMW", descriptor.getProblemDomain());
        assertEquals("CMW", descriptor.getMatcherName());
        assertEquals("server down", descriptor.getMessage());
    }

    @Test
    void outerThrowableMatchesWhenTheRootCauseDoesNot() {
        Throwable full = new IllegalStateException("Request timed out", new IllegalArgumentException("x"));

        // The root message "x" matches nothing, so the outer "Request timed out" picks the TIMEOUT
        // matcher.
        assertEquals("TIMEOUT", resolver().resolve(full).getMatcherName());
    }

    @Test
    void anAnonymousExceptionClassInTheChainIsResolvedToo() {
        // The root cause is an instance of an anonymous subclass, whose class has no simple name.
        Throwable full = new IllegalStateException("Request timed out", new IllegalArgumentException("root") {
            private static final long serialVersionUID = 1L;
        });

        assertEquals("TIMEOUT", resolver().resolve(full).getMatcherName());
    }

    @Test
    void noMatchGivesTheDefaultDescriptorOfTheRootCause() {
        // Neither "outer" nor "root" matches any matcher, so the descriptor comes from
        // getDefaultDescriptor.
        Throwable full = new IllegalStateException("outer", new IllegalArgumentException("root"));

        ThrowableDescriptor descriptor = resolver().resolve(full);

        assertEquals("UNRESOLVED", descriptor.getProblemDomain());
        assertEquals("root", descriptor.getMessage());
    }
}
