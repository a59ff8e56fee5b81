/*
 * Keeps a list of one accelerator's stand-alone contexts in step with selection, categories and
 * custom filters. An accelerator change or a refresh calls reload, which subclasses implement by
 * starting a loader. When the loader finishes, its result replaces allContexts and filter runs.
 * filter narrows allContexts by category, then by the custom filters, sorts what is left and
 * notifies list listeners. Nothing is loaded until one of those events happens.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.gui.frame.Task;
import cern.lsa.app.actions.RefreshClientAction;
import cern.lsa.app.selection.AcceleratorSelectionListener;
import cern.lsa.app.selection.Refreshable;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.context.util.StandAloneContextComparator;
import cern.lsa.client.ContextService;
import cern.lsa.client.ServiceLocator;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * <p>
 * Abstract class representing the UI model for the stand-alone contexts
 */
public abstract class AbstractStandAloneContextModel<T extends StandAloneContext> extends AbstractContextModel<T>
        implements AcceleratorSelectionListener, Refreshable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so one comparator orders every stand-alone model; setting its accelerator from one
     * model changes the sort order of all of them.
     */
    private static StandAloneContextComparator standAloneComp = new StandAloneContextComparator();

    protected ContextService contextService = ServiceLocator.getService(ContextService.class);
    protected Accelerator currentAccelerator;
    protected List<StandAloneContextFilter> filters;
    private Set<ContextCategory> categories;

    private static final Object STANDALONE_CONTEXT_LOADER_LOCK = new Object();

    /**
     * Registers with the shared refresh action so this model's refresh can be triggered through
     * it; the constructor itself loads nothing.
     */
    public AbstractStandAloneContextModel() {
        RefreshClientAction.getDefaultInstance().addRefreshable(this);
        setItemComparator(standAloneComp);
    }

    public AbstractStandAloneContextModel(Accelerator currentAccelerator, StandAloneContextFilter... filter) {
        this();
        // Arrays.asList gives a fixed-size list backed by the array; with no filters passed,
        // filter keeps every context that passes the category check.
        this.filters = Arrays.asList(filter);
        this.currentAccelerator = currentAccelerator;
    }

    public AbstractStandAloneContextModel(Accelerator currentAccelerator, List<StandAloneContextFilter> filters) {
        this();
        this.filters = filters;
        this.currentAccelerator = currentAccelerator;
    }

    @Override
    public void selectedAcceleratorChanged(Accelerator selectedAccelerator) {
        this.currentAccelerator = selectedAccelerator;
        // Only this path updates the shared comparator; selectionChanged below sets the
        // accelerator and reloads without touching it.
        standAloneComp.setAccelerator(currentAccelerator);

        reload();
    }

    public void selectionChanged(Accelerator selectedAccelerator) {
        this.currentAccelerator = selectedAccelerator;
        reload();
    }

    public void setCategories(Set<ContextCategory> categories) {
        this.categories = categories;
        filter();
    }

    public void setContextFilter(StandAloneContextFilter... filter) {
        this.filters = Arrays.asList(filter);
        filter();
    }

    @Override
    public void refresh() {
        reload();
    }

    protected abstract void reload();

    @Override
    public void filter() {
        itemsList.clear();

        // first filter by lsadb category:
        Set<T> contexts = (Set) Filters.filter(allContexts)
                .having(cern.lsa.domain.settings.StandAloneContextFilter.categoryIn(categories));

        // then loop on custom filters:
        nextContext: for (T ctx : new ArrayList<T>(contexts)) {
            // A context stays only if every filter accepts it; the first rejection jumps to the
            // next context, so an empty filter list keeps all category matches.
            for (StandAloneContextFilter filter : filters) {
                if (!filter.accept(ctx)) {
                    continue nextContext;
                }
            }
            itemsList.add(ctx);
        }

        Collections.sort(itemsList, itemComparator);
        // Reports the whole list as changed; Math.max keeps the end index from going negative,
        // e.g. 5 items give 0..4 and none give 0..0.
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    /**
     * Each loader queries for the accelerator given at creation, regardless of later changes to
     * currentAccelerator.
     */
    protected abstract class StandAloneContextLoader extends Task {

        protected Accelerator accelerator;

        StandAloneContextLoader(Accelerator accelerator) {
            this.accelerator = accelerator;
        }

        protected abstract SortedSet<T> loadContexts();

        @Override
        protected Object construct() {
            SortedSet<T> newContexts;
            // loads of all models are serialized through a shared lock
            synchronized (STANDALONE_CONTEXT_LOADER_LOCK) {
                newContexts = this.loadContexts();
            }
            return newContexts;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void finished() {
            // Replaces the set object rather than refilling it, so a set obtained earlier from
            // getAllContexts no longer tracks the model.
            allContexts = (SortedSet<T>) this.getResult();
            AbstractStandAloneContextModel.this.filter();
        }
    }

    /**
     * Searches allContexts, ignoring category and custom filters, for contexts whose type name
     * equals name exactly, returned in the model's display order.
     */
    public List<T> getAllContextsForGivenType(String name) {
        List<T> resultContexts = new LinkedList<>();
        for (T ctx : allContexts) {
            if (ctx.getTypeName().equals(name)) {
                resultContexts.add(ctx);
            }
        }
        Collections.sort(resultContexts, itemComparator);

        return resultContexts;
    }
}
