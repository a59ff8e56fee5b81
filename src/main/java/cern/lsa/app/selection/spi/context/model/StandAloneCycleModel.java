/*
 * Lists the stand-alone cycles of the current accelerator; reload starts a loader whose sorted
 * result the base class stores and then filters by category and custom filters.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.domain.settings.StandAloneCycle;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Class representing the UI model for stand-alone cycles
 */
public class StandAloneCycleModel extends AbstractStandAloneContextModel<StandAloneCycle> {

    public StandAloneCycleModel(Accelerator currentAccelerator, StandAloneContextFilter... filter) {
        super(currentAccelerator, filter);
    }

    public StandAloneCycleModel(Accelerator currentAccelerator, List<StandAloneContextFilter> filters) {
        super(currentAccelerator, filters);
    }

    public StandAloneCycleModel(Accelerator currentAccelerator) {
        this(currentAccelerator, new StandAloneContextFilterImplAll());
    }

    @Override
    protected void reload() {
        // No accelerator means no load, and the existing list stays as it is.
        if (currentAccelerator != null) {
            new CycleLoader(super.currentAccelerator).start();
        }

    }

    /**
     * Each reload creates a new loader bound to the accelerator current at that moment.
     */
    private class CycleLoader extends AbstractStandAloneContextModel<StandAloneCycle>.StandAloneContextLoader {

        CycleLoader(Accelerator accelerator) {
            super(accelerator);
            setName("Loading cycles for accelerator '" + accelerator);
        }

        @Override
        protected SortedSet<StandAloneCycle> loadContexts() {
            // Copies the service result into a TreeSet using natural ordering, so entries that
            // compare equal are kept once.
            return new TreeSet<>(contextService.findStandAloneCycles(super.accelerator));
        }
    }
}
