package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * <p>
 * Describes the ordered list of cycles as there is on the beam conveyor belt.
 * </p>
 */
public interface HyperCycle extends Named, Comparable<HyperCycle> {

    /**
     * Free-text description of this hyper cycle.
     */
    String getDescription();

    /**
     * Returns {@link StandAloneBeamProcess Equipment}
     * 
     * @param user user used to get associated {@link StandAloneBeamProcess} for that user
     * @return {@link StandAloneBeamProcess Equipment} if exists, <code>null</code> otherwise
     */
    StandAloneBeamProcess getBeamProcessByUser(String user);

    /**
     * All scheduled beam processes in conveyor belt order, for every user.
     */
    List<StandAloneBeamProcess> getScheduledBeamProcesses();

    /**
     * @param user user used to get associated {@link StandAloneBeamProcess} for that user
     * @return Returns all the scheduled beam processes for that user.
     */
    List<StandAloneBeamProcess> getScheduledBeamProcesses(String user);

    /**
     * Returns first beamprocess for given user.
     */
    StandAloneBeamProcess getFirstBeamProcess(String user);

    /**
     * Returns last beamprocess for given user.
     */
    StandAloneBeamProcess getLastBeamProcess(String user);

    /**
     * Next and previous beam process scheduled for the given user.
     */
    StandAloneBeamProcess getNextBeamProcess(String user);

    StandAloneBeamProcess getPreviousBeamProcess(String user);

    /**
     * @param user
     * @param bp the beam process for which to identify the position within the scheduled list
     * @return the 1-based position of the given beam process if it is found, 0 otherwise.
     */
    int getBeamProcessPosition(String user, StandAloneBeamProcess bp);

    /**
     * Gives the {@link BeamProcess BeamProcesses} that are scheduled in this {@link HyperCycle}, and that are charged
     * with maintaining residency.
     */
    Set<StandAloneBeamProcess> getResidentBeamProcesses();

    /**
     * Gives the current {@link BeamProcess} for the given user or null if none is residented.
     */
    StandAloneBeamProcess getResidentBeamProcess(String user);

    /**
     * Delivers the user categories that can schedule {@link StandAloneBeamProcess} in this {@link HyperCycle}.
     * 
     * @return A collection of user categories in their natural order.
     */
    SortedSet<String> getUserCategories();

    /**
     * Delivers the user category that is responsible for the given beamprocess.
     * 
     * @return A user category, or null if the given beamprocess is not scheduled in this {@link HyperCycle}.
     */
    String getUserCategory(StandAloneBeamProcess beamProcess);

    /**
     * User category given in parameter, show which category of the users can schedule.
     * @param category - filer criteria for users' category
     * @return list of user names, with given category
     */
    List<String> getUsers(String category);

    /**
     * The users of the hyper cycle (based on schedules).
     */
    Set<String> getUsers();

    /**
     * Whether this hyper cycle is the active one.
     */
    boolean isActive();

}
