/*
 * Lists all kinds of stand-alone context of the current accelerator together: supercycles,
 * stand-alone cycles and stand-alone beam processes. reload starts a loader that runs three
 * context-service queries and merges them into one sorted set, which the base class stores and
 * filters.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Class representing the UI model for all the stand-alone contexts
 */
public class StandAloneContextModel extends AbstractStandAloneContextModel<StandAloneContext> {

    private static final long serialVersionUID = -6390453973638000105L;

    public StandAloneContextModel(Accelerator currentAccelerator, StandAloneContextFilter... filter) {
        super(currentAccelerator, filter);
    }

    public StandAloneContextModel(Accelerator currentAccelerator, List<StandAloneContextFilter> filters) {
        super(currentAccelerator, filters);
    }

    public StandAloneContextModel(Accelerator currentAccelerator) {
        this(currentAccelerator, new StandAloneContextFilterImplAll());
    }

    @Override
    protected void reload() {
        // A null accelerator skips the load, leaving the previous contents shown.
        if (currentAccelerator != null) {
            new StandAloneContextLoaderImpl(super.currentAccelerator).start();
        }
    }

    private class StandAloneContextLoaderImpl
            extends
            AbstractStandAloneContextModel<StandAloneContext>.StandAloneContextLoader {

        /**
         * The accelerator given here, not the model's current one, is used for all three queries.
         */
        StandAloneContextLoaderImpl(Accelerator accelerator) {
            super(accelerator);
            setName("Loading cycles for accelerator '" + accelerator);
        }

        @Override
        protected SortedSet<StandAloneContext> loadContexts() {
            // One TreeSet merges all three results in natural order, so compareTo must handle the
            // mixed types, and entries that compare equal are kept once.
            TreeSet<StandAloneContext> newContexts = new TreeSet<>();
            newContexts
                    .addAll(contextService.findSuperCycles(super.accelerator));
            newContexts
                    .addAll(contextService.findStandAloneCycles(super.accelerator));
            newContexts.addAll(contextService
                    .findStandAloneBeamProcesses(super.accelerator));
            return newContexts;
        }
    }
}
