package cern.lsa.client;

import cern.accsoft.commons.domain.Accelerator;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.StandAloneBeamProcess;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneCycle;
import cern.lsa.domain.settings.SuperCycle;

import java.util.Collection;
import java.util.Set;

/**
 * Gives access to the LSA contexts (supercycles, cycles, beam processes) and their mapping to timing users.
 */
public interface ContextService {

    /**
     * Each set query takes the accelerator as its only filter.
     */
    Set<SuperCycle> findSuperCycles(Accelerator accelerator);

    Set<StandAloneCycle> findStandAloneCycles(Accelerator accelerator);

    Set<StandAloneBeamProcess> findStandAloneBeamProcesses(Accelerator accelerator);

    /**
     * Looks up by name alone; unlike the set queries, no accelerator narrows the search.
     */
    StandAloneCycle findStandAloneCycle(String name);

    StandAloneBeamProcess findStandAloneBeamProcess(String name);

    /**
     * Takes no argument, so the categories are not limited to one accelerator.
     */
    Set<ContextCategory> findContextCategories();

    /**
     * @param accelerator the accelerator
     * @return the timing users of the accelerator
     */
    Set<String> findUsers(Accelerator accelerator);

    /**
     * @param user the timing user
     * @return the drivable context that the user is mapped to, or null when there is none
     */
    DrivableContext findDrivableContextByUser(String user);

    /**
     * @param accelerator the accelerator
     * @return the accelerator's non-multiplexed context
     */
    StandAloneContext findNonMultiplexedContext(Accelerator accelerator);

    /**
     * Saves the timing users that the given contexts are mapped to.
     *
     * @param contexts the contexts
     */
    void saveContextToUserMapping(Collection<StandAloneContext> contexts);
}
