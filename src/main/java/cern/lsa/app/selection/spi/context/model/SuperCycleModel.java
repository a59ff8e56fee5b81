/*
 * Lists the supercycles of the current accelerator. reload starts a loader that fetches them from
 * the context service into a sorted set; when it finishes, the base class replaces allContexts and
 * applies category and custom filters.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.domain.settings.SuperCycle;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Class representing the UI model for supercycles
 */
public class SuperCycleModel extends AbstractStandAloneContextModel<SuperCycle> {

    private static final long serialVersionUID = 5105843046267088178L;

    public SuperCycleModel(Accelerator currentAccelerator, StandAloneContextFilter... filter) {
        super(currentAccelerator, filter);
    }

    public SuperCycleModel(Accelerator currentAccelerator, List<StandAloneContextFilter> filters) {
        super(currentAccelerator, filters);
    }

    public SuperCycleModel(Accelerator currentAccelerator) {
        this(currentAccelerator, new StandAloneContextFilterImplAll());
    }

    @Override
    protected void reload() {
        // Skipped while no accelerator is set, so the list keeps its former contents.
        if (currentAccelerator != null) {
            SuperCycleLoader loader = new SuperCycleLoader(this.currentAccelerator);
            loader.start();
        }
    }

    private class SuperCycleLoader extends AbstractStandAloneContextModel<SuperCycle>.StandAloneContextLoader {

        SuperCycleLoader(Accelerator accelerator) {
            super(accelerator);
            setName("Loading super cycles for accelerator '" + accelerator);
        }

        @Override
        protected SortedSet<SuperCycle> loadContexts() {
            // The TreeSet's natural ordering decides membership, so supercycles that compare equal
            // are kept once; display order comes later from the model's comparator in filter.
            return new TreeSet<>(contextService.findSuperCycles(super.accelerator));
        }
    }
}
