/*
 * Base for list models that react to stand-alone context selection by showing its sub-contexts,
 * sorted by start time unless a subclass replaces the comparator.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.lsa.app.selection.StandAloneContextSelectionListener;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.SubContext;

/**
 * <p>
 * Abstract class representing the UI model for sub-contexts
 */
public abstract class AbstractSubContextModel<T extends SubContext> extends AbstractContextModel<T>
        implements StandAloneContextSelectionListener {

    private static final long serialVersionUID = -6168376189595141155L;

    public AbstractSubContextModel() {
        setItemComparator(Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
    }
}
