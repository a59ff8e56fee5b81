package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.diag.HierarchyImpl;
import cern.accsoft.commons.diag.ThrowableDescriptor;

/**
 * Extends {@link HierarchyImpl} to add capability to find recursively throwable descriptor.
 */
public abstract class ThrowableMatcherHierarchyImpl extends HierarchyImpl<ThrowableMatcher> {
    /**
     * Find the throwable descriptor associated with the set of throwables defined in the hierarchy.
     * 
     * @param throwable
     *            The throwable parameter that this ThrowableMatcher should try to match against. This is not
     *            necessarily the same as the fullExceptionThrowable below.
     * @param fullThrowable
     *            The all throwable parameter
     * @return The first throwable descriptor found by a child matcher, or null if none matches.
     */
    protected ThrowableDescriptor findThrowableDescriptor(final Throwable throwable, final Throwable fullThrowable) {
        // Children are tried in insertion order and the first non-null descriptor wins, so an
        // earlier child shadows any later child that would also match.
        for (ThrowableMatcher throwableMatcherChild : getChilds()) {
            ThrowableDescriptor throwableDescriptor =
                    throwableMatcherChild.findThrowableDescriptor(throwable, fullThrowable);
            if (throwableDescriptor != null) {
                return throwableDescriptor;
            }
        }
        // Also reached when there are no children.
        return null;
    }

    /**
     * Helper to print recursively, including proper indentation.
     * 
     * @param throwableMatcher
     *            Throwable matcher to print
     * @param indentation
     *            Indentation level
     * @return String containing throwable matcher description
     */
    protected String toString(final ThrowableMatcher throwableMatcher, final String indentation) {
        StringBuilder sb = new StringBuilder();
        // Only AbstractThrowableMatcher exposes children, so only those are printed as a tree; any
        // other matcher is printed through its own toString.
        if (throwableMatcher instanceof AbstractThrowableMatcher) {
            sb.append(indentation);
            sb.append("Name=[").append(throwableMatcher.getName()).append("]");
            if (!((AbstractThrowableMatcher) throwableMatcher).getChilds().isEmpty()) {

                sb.append(" Children=[");
                for (ThrowableMatcher throwableMatcherLocal : ((AbstractThrowableMatcher) throwableMatcher).getChilds()) {
                    sb.append("\n");
                    // Each nesting level adds "..." to the indentation, so a grandchild line
                    // starts with "......".
                    sb.append(toString(throwableMatcherLocal, indentation + "..."));
                }
                // The closing bracket goes on its own line at the parent's indentation, below the
                // last child.
                sb.append("\n");
                sb.append(indentation);
                sb.append("]");
            }
        } else {
            sb.append(throwableMatcher.toString());
        }

        return sb.toString();
    }

}
