/*
 * Lists the stand-alone beam processes of the current accelerator. reload starts a loader that
 * asks the context service for them and wraps the result in a sorted set, which the base class
 * then stores and filters.
 */
package cern.lsa.app.selection.spi.context.model;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.app.selection.filter.StandAloneContextFilter;
import cern.lsa.app.selection.spi.filter.StandAloneContextFilterImplAll;
import cern.lsa.domain.settings.StandAloneBeamProcess;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>
 * Class representing the UI model for stand-alone beam processes
 *
 */
public class StandAloneBeamProcessModel extends AbstractStandAloneContextModel<StandAloneBeamProcess> {

    private static final long serialVersionUID = 4208099482673521675L;

    public StandAloneBeamProcessModel(Accelerator currentAccelerator, StandAloneContextFilter... filter) {
        super(currentAccelerator, filter);
    }

    public StandAloneBeamProcessModel(Accelerator currentAccelerator, List<StandAloneContextFilter> filters) {
        super(currentAccelerator, filters);
    }

    public StandAloneBeamProcessModel(Accelerator currentAccelerator) {
        this(currentAccelerator, new StandAloneContextFilterImplAll());
    }

    @Override
    protected void reload() {
        // With no accelerator nothing is loaded and the list keeps its previous contents.
        if (currentAccelerator != null) {
            new BeamProcessLoader(super.currentAccelerator).start();
        }

    }

    private class BeamProcessLoader extends AbstractStandAloneContextModel<StandAloneBeamProcess>.StandAloneContextLoader {

        BeamProcessLoader(Accelerator accelerator) {
            super(accelerator);
            setName("Loading beam processes for accelerator '" + accelerator);
        }

        @Override
        protected SortedSet<StandAloneBeamProcess> loadContexts() {
            // The TreeSet uses the elements' natural ordering and keeps only one of any entries
            // that compare equal.
            return new TreeSet<StandAloneBeamProcess>(
                    contextService.findStandAloneBeamProcesses(super.accelerator));
        }
    }
}
