package cern.lsa.client;

import cern.accsoft.commons.domain.beams.LhcBeam;
import cern.lsa.client.common.ClientException;
import cern.lsa.domain.cern.timing.BunchPattern;
import cern.lsa.domain.cern.timing.Event;
import cern.lsa.domain.cern.timing.EventTable;
import cern.lsa.domain.cern.timing.EventType;
import cern.lsa.domain.cern.timing.LhcCirculatingBunchConfiguration;
import cern.lsa.domain.cern.timing.LhcInjection;
import cern.lsa.domain.cern.timing.LhcInjectionBunchConfiguration;
import cern.lsa.domain.cern.timing.LhcInjectionScheme;
import cern.lsa.domain.cern.timing.LoadedEventTable;
import cern.lsa.domain.cern.timing.LowLevelTimingException;
import cern.lsa.domain.cern.timing.NoSuchEventTableException;
import cern.lsa.domain.cern.timing.NoSuchEventTypeException;
import cern.lsa.domain.cern.timing.enums.BEAM_TYPE;

import java.util.List;
import java.util.Set;

/**
 * Service interface which offer method to manipulate the timing definition and access control structures.
 *
 */
public interface TimingService {

    /**
     * Abort the given event table in LNAS timing module
     *
     * @param eventTable
     */
    void abortEventTable(EventTable eventTable);

    /**
     * @deprecated
     * Abort an event table in LNAS timing module given table name
     *
     * @param eventTableName
     */
    @Deprecated
    void abortEventTable(String eventTableName);

    /**
     * Un-spool a spooled event table into LNAS timing module
     *
     * @param eventTable event table to unspool
     */
    void continueEventTable(EventTable eventTable);


    /**
     * Remove the given EventTable from the the database
     *
     * @param eventTable to remove
     */
    void deleteEventTable(EventTable eventTable);

    /**
     * @return name of parameter in LSA timing domain for injection request
     */
    String getInjectionRequestStatusParameter();

    /**
     * list all loaded event tables
     *
     * @return event table loaded into LNAS timing module
     */
    LoadedEventTable[] getLoadedEventTables() throws LowLevelTimingException;

    /**
     * list all loaded event tables
     *
     * @return event table loaded into LNAS timing module
     */
    List<String> getLoadedEventTableList();

    /**
     * @return name of parameter in LSA timing domain for LSA master availability information
     */
    String getLSAMasterRequestStatusParameter();

    /**
     * Retrieve all persisted event tables from LNAS timing module
     *
     * @return event table loaded into LNAS timing module
     */
    List<EventTable> findAllEventTables();

    /**
     * List all event types
     *
     * @return List<EventType>
     */
    List<EventType> findAllEventTypes();

    /**
     * Return event table given an identifier
     *
     * @param eventTableName event table identifier name to retrieve
     * @return the persisted Event Table corresponding to name given
     * @throws NoSuchEventTableException if no event table was found under given name
     */
    EventTable findEventTableByName(String eventTableName) throws NoSuchEventTableException;

    /**
     * Return event type from its given name
     *
     * @param name
     * @return EventType
     */
    EventType findEventTypeByName(String name) throws NoSuchEventTypeException;


    /**
     * @return true if LSA is the current machine master, false not LSA is currently not master (console driven)
     */
    boolean isLSAMaster();

    /**
     * Inject a new event table into LNAS timing module
     *
     * @param eventTable to load into LNAS timing module
     */
    void loadEventTable(EventTable eventTable);

    /**
     * Inject a new event table into LNAS timing module given the event table name
     *
     * @param eventTableName event table name to load into LNAS timing module
     * @throws NoSuchEventTableException if no event table was found with identifier
     */
    void loadEventTable(String eventTableName) throws NoSuchEventTableException;

    /**
     * Flip LSA master switch
     *
     * @param master true if LSA should take control of the machine master state, false if it should release it
     */
    void setLSAMaster(boolean master);

    /**
     * Push a new injection request
     *
     * @param request the knowledge of Injection
     */
    void postInjectionRequest(LhcInjection request);

    /**
     * Persist event table onto database
     *
     * @param eventTable
     */
    void saveEventTable(EventTable eventTable);

    /**
     * @param event
     * @param telegramPacketCount
     */
    void sendEvent(Event event, int telegramPacketCount);

    /**
     * @param events
     * @param groupNumber
     */
    void sendEvents(Set<Event> events, int groupNumber);

    /**
     * Updates the Timing Group
     *
     * @param timingGroup the timing group name
     * @param value       the value to change it to
     */
    void setTelegramGroup(String timingGroup, int value);

    /**
     * Retrieve the value of the given timing group
     *
     * @param name the timing group name
     * @return the timing group value
     */
    int getTelegramGroupValue(String name);

    /**
     * Stop the given EventTable from running
     *
     * @param eventTable to stop
     */
    void stopEventTable(EventTable eventTable);

    /**
     * @param eventTableName
     */
    void stopEventTable(String eventTableName);

    /**
     * Unload all loaded event tables corresponding to given name, regardless of the event
     *
     * @param eventTable
     */
    void unloadEventTable(EventTable eventTable);

    /**
     * Unload all event tables corresponding to given name, regardless of the event
     *
     * @param eventTableName
     */
    void unloadEventTable(String eventTableName);

    /**
     * update event table at DB level
     *
     * @param eventTable
     */
    void updateEventTable(EventTable eventTable);

    /**
     * Updates one of the loaded StartConditions of an EventTable loaded in the timing
     *
     * @param tableName
     * @param startConditionName
     * @param delayCode
     * @param groupNumber
     */
    void updateStartConditionOnLoadedTable(String tableName, String startConditionName, int delayCode, int groupNumber);

    /**
     * retrieve all reserved event names of LNAS timing server
     *
     * @return array of all reserved events name
     */
    String[] getReservedEventNames();

    /**
     * Find all Lhc Injection Schemes in the system
     *
     * @return list of LhcInjectionScheme objects
     */
    List<LhcInjectionScheme> findAllInjectionSchemes();

    /**
     * Find all scheme groups in the system
     *
     * @return List<String> list of scheme group names
     */
    List<String> findAllSchemeGroups();

    /**
     * Find all Lhc injection object in the system
     *
     * @return list of LhcInjection objects
     */
    List<LhcInjection> findAllInjections();

    /**
     * Save an Lhc Injection Scheme in the system
     *
     * @param injecitonScheme object to be saved
     */
    void saveInjectionScheme(LhcInjectionScheme injecitonScheme);

    /**
     * Delete an Lhc Injection Scheme in the system
     *
     * @param schemeName name of the scheme to be deleted
     */
    void deleteInjectionScheme(String schemeName);

    /**
     * this method check if a schem is existing
     *
     * @param schemeName
     * @return boolean
     */
    boolean isSchemeExisting(String schemeName);

    /**
     * Set active Injection request
     *
     * @param injectionName
     */
    void setActiveInjectionRequest(String injectionName);

    /**
     * @param schemeName
     */
    void setActiveInjectionScheme(String schemeName);

    /**
     * @return LhcInjection of active injection request
     */
    LhcInjection findActiveInjectionRequest();

    /**
     * @return LhcInjection find injection by name
     */
    LhcInjection findInjectionByName(String name);

    /**
     * @return LhcInjectionBunchConfiguration[] retrieve all LhcInjectionBunchConfiguration
     */
    LhcInjectionBunchConfiguration[] findAllInjectionBunchConfiguration();

    /**
     * Saves physicial corresponding to Port list of injection request
     *
     * @param config
     */
    void saveInjectionBunchConfiguration(LhcInjectionBunchConfiguration config);

    /**
     * Saves Injection
     *
     * @param injection
     */
    void saveInjectionRequest(LhcInjection injection);

    /**
     * Reserves Sequencer to LSA. Throws exception if unsuccessful.
     *
     * @throws cern.lsa.client.common.ClientException
     */
    void reserveSequencer(String comment) throws cern.lsa.client.common.ClientException;

    /**
     * @param comment
     */
    void unreserveSequencer(String comment);

    /**
     * Sets the Sequencer reservation comment null
     */
    void clearSequencerReservation();

    /**
     * Finds the Sequencer reservation
     *
     * @return String returns the sequencer reservation colmment
     */
    String findSequencerReservation();

    /**
     * Finds all bunch patterns
     *
     */
    BunchPattern[] findAllBunchPatterns();

    /**
     * Checks whether the configuration is used
     *
     * @param configName
     * @return is the Configuration used in an Injection
     */
    boolean isInjectionConfigUsed(String configName);

    /**
     * Delets the BunchPattern
     *
     * @param bunchPatternName
     */
    void deleteInjectionBunchConfig(String bunchPatternName);

    /**
     * Update BunchPattern
     *
     * @param bunchPattern
     */
    void updateInjectionBunchCongig(LhcInjectionBunchConfiguration bunchPattern);

    /**
     * deletes Injection and all related scheme
     *
     * @param injectionName
     */
    void deleteInjectionRequest(String injectionName);

    /**
     * @param injectionName
     * @return boolean if the Injection is Used
     */
    boolean isInjectionRequestUsed(String injectionName);

    /**
     * Append to the global LHC Beam the injection info to be injected to the machine
     *
     * @param injection
     */
    void insertNewInjectionIntoCiculatingBunchConfig(LhcInjection injection);

    /**
     * deletes the persistent circulating bunch pattern
     *
     * @param beam
     */
    public void clearCirculatingBunchConfig(LhcBeam beam);

    /**
     * find current circulating bunch pattern for current beam
     *
     * @param beam
     * @return the persitent circulating bunch pattern
     */
    LhcCirculatingBunchConfiguration findCirculatingBunchConfiguration(LhcBeam beam);

    /**
     * @param buckets
     * @param beam
     */
    void replaceBucketsIntoCirculatingBunchConfig(int[] buckets, LhcBeam beam);

    /**
     * find current active injection scheme
     *
     * @return the active DB injection scheme
     */
    LhcInjectionScheme findActiveInjectionScheme();

    /**
     * @param beam
     * @return the circulating bunch pattern if available, null otherwise
     */
    public LhcCirculatingBunchConfiguration getLhcCirculatingBunchConfiguration(LhcBeam beam);

    /**
     * Saves base pattern to LSA database
     *
     * @param basePattern
     */
    public void saveBunchPattern(cern.lsa.domain.cern.timing.BunchPattern basePattern);

    /**
     * Updates injection beamType
     *
     * @param beamType
     */
    public void updateInjectionRequestBeamType(String injectionName, BEAM_TYPE beamType);

    /**
     * Deletes One bunch from current circulating bunch config
     */
    void deleteOneBunchFromCirculatingBunchConfig(int bunchID, LhcBeam beam);

    /**
     * Find injection scheme by name
     *
     * @param injectionSchemeName
     * @return LhcInjectionScheme
     */
    LhcInjectionScheme findInjectionSchemeByName(String injectionSchemeName);

    /**
     * @return List with LhkInjectionScheme whith only name fields
     */
    List<LhcInjectionScheme> findAllInjectionSchemeOnlyHeaders();
}
