/*
 * Base for list models that keep every known context in one sorted set, while each subclass
 * decides in filter() which of them the list shows and in what order.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.gui.list.SimpleListModelImplementation;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Abstract class representing the UI model for the contexts
 */
public abstract class AbstractContextModel<T> extends SimpleListModelImplementation<T> implements ContextModel {

    private static final long serialVersionUID = -2890845416778433724L;

    protected SortedSet<T> allContexts = new TreeSet<>();

    public SortedSet<T> getAllContexts() {
        return allContexts;
    }

    public abstract void filter();
}
