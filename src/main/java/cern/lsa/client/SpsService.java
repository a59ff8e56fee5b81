package cern.lsa.client;

import cern.lsa.domain.cern.exploitation.BctMarker;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * findBctMarkers answers for a single context, while the three Map variants batch lookups and
 * return one marker set per String key. Through ServiceLocator the bean is "spsService", or
 * "spsServiceProxy" in three-tier mode.
 */
public interface SpsService {

    /**
     * Find all BCT markers for Timing Domains contained in the given StandAloneContext.
     *
     * @param standAloneContext the value of parameter standAloneContext
     * @return a Set of BctMarker objects.
     */
    Set<BctMarker> findBctMarkers(StandAloneContext standAloneContext);

    /**
     * Find all BCT Markers for a number of set of Timing Users. This method is a shortcut for the user using many Set
     * of Timing Users
     *
     * @param users a Collection of timing user names
     * @return the found sets of Bct Markers
     */
    Map<String, Set<BctMarker>> findBctMarkersForTimingUsers(Collection<String> users);

    /**
     * Find all BCT Markers for all the Active Contexts. This method is a shortcut for the user using many Set of Timing
     * Users
     *
     * @return the found sets of Bct Markers
     */
    Map<String, Set<BctMarker>> findBctMarkersForActiveContexts();

    /**
     * Find all BCT Markers for all the Resident Contexts. This method is a shortcut for the user using many Set of Timing
     * Users
     *
     * @return the found sets of Bct Markers
     */
    Map<String, Set<BctMarker>> findBctMarkersForResidentContexts();
}
