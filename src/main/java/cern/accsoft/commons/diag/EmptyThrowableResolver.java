package cern.accsoft.commons.diag;

import cern.accsoft.commons.diag.matcher.ThrowableMatcher;
import cern.accsoft.commons.diag.matcher.ThrowableMatcherHierarchyImpl;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Generic base class for {@link ThrowableResolver}s. Semantically, an {@link ThrowableResolver} is a
 * {@link ThrowableMatcher}. It only adds a specific method: {@link #resolve(Throwable)}. A supplementary layer was
 * added, namely {@link #getDefaultDescriptor(Throwable, Throwable)}, customized part of this
 * {@link EmptyThrowableResolver}'s behaviour.
 * </p>
 *
 * <p>
 * This object is usually a hierarchy of matchers, which are defined by their order: the first to succeed is considered.
 * </p>
 */
public abstract class EmptyThrowableResolver extends ThrowableMatcherHierarchyImpl implements ThrowableResolver {

    /**
     * Causes are tried from the root outward, and the first cause that any matcher accepts decides
     * the result. Only when nothing matches does the subclass default apply, with the root cause
     * as the matched throwable.
     */
    @Override
    public final ThrowableDescriptor resolve(final Throwable fullThrowable) {
        List<Throwable> orderedThrowables = buildThrowableSequenceStartingWithRootCause(fullThrowable);
        ThrowableDescriptor throwableDescriptor = findDescriptorWithMatchers(fullThrowable, orderedThrowables);
        if (throwableDescriptor != null) {
            return throwableDescriptor;
        }

        // no match using the {@link ThrowableMatcher}s: generic treatment
        return getDefaultDescriptor(orderedThrowables.get(0), fullThrowable);
    }

    /**
     * @param throwable {@link Throwable}
     * @return the sequence of {@link Throwable} contained in the given input {@link Throwable}, sorted by putting
     *         the root cause to the top.
     */
    static List<Throwable> buildThrowableSequenceStartingWithRootCause(final Throwable throwable) {
        // The input must not be null. The list always holds at least the input, so index 0 in
        // resolve exists.
        List<Throwable> orderedThrowables = new LinkedList<Throwable>();
        Throwable currentThrowable = throwable;

        while (true) {
            // Prepending reverses the walk, which puts the root cause first. The LinkedList keeps
            // each front insertion cheap.
            orderedThrowables.add(0, currentThrowable);
            // The walk stops at a throwable with no cause or one that is its own cause. For A
            // caused by B caused by C, the result is [C, B, A].
            if ((currentThrowable.getCause() == null) || (currentThrowable.getCause() == currentThrowable)) {
                break;
            }
            currentThrowable = currentThrowable.getCause();
        }
        return orderedThrowables;
    }

    /**
     * Each cause is offered to the matchers together with the full throwable, so a descriptor can
     * still carry the whole trace. Returns null when no cause matched.
     */
    private ThrowableDescriptor findDescriptorWithMatchers(final Throwable fullThrowable,
                                                           final List<Throwable> orderedThrowables) {
        for (Throwable throwable : orderedThrowables) {
            ThrowableDescriptor throwableDescriptor = findThrowableDescriptor(throwable, fullThrowable);
            if (throwableDescriptor != null) {
                return throwableDescriptor;
            }
        }
        return null;
    }

    /**
     * Creates a (possible) {@link ThrowableDescriptor} if no {@link ThrowableMatcher} matched.
     *
     * @return {@link ThrowableDescriptor} (possibly null if no default treatment is to be performed)
     */
    protected abstract ThrowableDescriptor getDefaultDescriptor(final Throwable matchedThrowable,
                                                                final Throwable fullThrowable);

    /**
     * Gives an empty string when there are no children. Otherwise it renders each child on its own
     * indented line inside "Resolver Children=[...]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (!getChilds().isEmpty()) {
            sb.append("Resolver");
            sb.append(ThrowableConstants.START_CHILDREN);

            for (ThrowableMatcher throwableMatcherLocal : getChilds()) {
                sb.append(ThrowableConstants.BR);
                sb.append(toString(throwableMatcherLocal, ThrowableConstants.INDENTATION));
            }
            sb.append(ThrowableConstants.BR);
            sb.append(ThrowableConstants.END);
        }

        return sb.toString();
    }
}
