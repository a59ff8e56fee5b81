package cern.accsoft.commons.diag;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Helper class for building hierarchies of {@link Named} entities.
 * </p>
 *
 * @param <T> type of the Named entities
 */
public abstract class HierarchyImpl<T extends Named> {

    /**
     * Order is meaningful, because resolvers consider children first to last. Both add methods
     * reject null.
     */
    private final ArrayList<T> children = new ArrayList<T>();

    /**
     * Adds the new entity to the top, i.e. as first of the already existing elements
     *
     * @param child the element
     */
    public void addChildToTop(final T child) {
        Assert.argNotNull(child, "child");

        // Index 0 shifts every existing child back, so the new child gets precedence over all of
        // them.
        children.add(0, child);
    }

    /**
     * Adds the new entity to the end, i.e. as last of the already existing elements
     *
     * @param child the element
     */
    public void addChildToEnd(final T child) {
        Assert.argNotNull(child, "child");

        children.add(child);
    }

    /**
     * Clears all children.
     */
    protected void clear() {
        children.clear();
    }

    /**
     * @return the collection of children
     */
    protected List<T> getChilds() {
        // This is the live list rather than a copy, so changes made through it alter the hierarchy
        // directly.
        return this.children;
    }
}
