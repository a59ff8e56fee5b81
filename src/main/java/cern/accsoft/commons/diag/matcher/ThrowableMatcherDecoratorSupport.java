/*
 * Wraps another matcher and passes each lookup through to it, letting subclasses rewrite any
 * descriptor the wrapped matcher finds; the name also comes from the wrapped matcher.
 */
package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.diag.ThrowableDescriptor;

public abstract class ThrowableMatcherDecoratorSupport implements ThrowableMatcher {

    private final ThrowableMatcher delegate;

    public ThrowableMatcherDecoratorSupport(ThrowableMatcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    /**
     * Final so every subclass keeps the null check: a miss from the delegate stays null, and
     * convertThrowableDescriptor only ever receives a non-null descriptor.
     */
    @Override
    public final ThrowableDescriptor findThrowableDescriptor(Throwable potentialyMatchingThrowable,
            Throwable fullThrowable) {
        ThrowableDescriptor descriptor =
                this.delegate.findThrowableDescriptor(potentialyMatchingThrowable, fullThrowable);

        return (descriptor == null) ? null : convertThrowableDescriptor(descriptor);
    }

    protected abstract ThrowableDescriptor convertThrowableDescriptor(ThrowableDescriptor throwableDescriptor);

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The leading dots look like one indentation step of the hierarchy printout.
        sb.append("...");
        sb.append("Name=[").append(getName()).append("]");

        return sb.toString();
    }

}
