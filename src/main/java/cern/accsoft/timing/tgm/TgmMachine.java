package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * This interface to a TgmMachine object shall permit to get information about the TgmMachine, enable the user to read
 * specific groups of the telegram (TgmGroup) or control the telegram asynchronous reception.
 *
 * @see Tgm
 * @see TgmMachine#getGroup(String)
 * @see TgmMachine#addEventListener(TgmEventListener, int)
 */
public interface TgmMachine extends Serializable {

    /**
     * Serial ID.
     */
    long serialVersionUID = -934534518918375621L;

    /**
     * TGM mode: TGM event per base period.
     */
    int TGM_EVERY_BP = 0;

    /**
     * TGM mode: TGM event per cycle.
     */
    int TGM_EVERY_CYCLE = 1;

    /**
     * Strong coupling.
     */
    int COUPLING_STRONG = 0;

    /**
     * Loose coupling.
     */
    int COUPLING_LOOSE = 1;

    /**
     * Lowest machine priority.
     */
    int PRIO_LOWEST = 0;
    /**
     * Highest machine priority.
     */
    int PRIO_HIGHEST = 256;
    /**
     * TgmEvent category: acquisition ready.
     */
    int CATEGORY_ACQ_READY = 1;
    /**
     * TgmEvent category: event at beginning of cycle.
     */
    int CATEGORY_START_CYCLE = 2;
    /**
     * TgmEvent category: telegram ready.
     */
    int CATEGORY_TELEGRAM_READY = 4;
    /**
     * TgmEvent category: event at every start of base period.
     */
    int CATEGORY_START_BP = 8;
    /**
     * TgmEvent category: event at end of cycle.
     */
    int CATEGORY_END_CYCLE = 16;
    /**
     * TgmEvent category: event at beginning of super cycle.
     */
    int CATEGORY_START_SUPERCYCLE = 32;
    /**
     * TgmEvent category: new BCD level.
     */
    int CATEGORY_NEW_LEVEL = 64;
    /**
     * TgmEvent category: new hardware setting.
     */
    int CATEGORY_NEW_HARDWARE_SETTING = 128;
    /**
     * TgmEvent category: reception of a new gdt.
     */
    int CATEGORY_NEW_GDT = 256;
    /**
     * TgmEvent category: event at beam start.
     */
    int CATEGORY_START_BEAM = 512;
    /**
     * TgmEvent category: event at beam end.
     */
    int CATEGORY_END_BEAM = 1024;
    /**
     * TgmEvent category: lost event report.
     */
    int CATEGORY_EVENT_LOST = 2048;
    /**
     * This category is equivalent to adding all categories.
     */
    int CATEGORY_ALL = -1;

    /**
     * Range for searching from the whole history.
     */
    int HISTORY_SEARCH_RANGE_ALL = 0;
    /**
     * Range for searching from the current SuperCycle history.
     */
    int HISTORY_SEARCH_RANGE_CURRENT_SC = 1;
    /**
     * Range for searching from the last SuperCycle history.
     */
    int HISTORY_SEARCH_RANGE_LAST_SC = 2;
    /**
     * Mode Synchronous event listener.
     */
    byte MODE_SYNC = 0;
    /**
     * Mode Asynchronous event listener.
     */
    byte MODE_ASYNC = 1;


    /**
     * Returns the name of the TgmMachine.
     *
     * @return machine name
     */
    String getName();

    /**
     * Returns a comment of the TgmMachine.
     *
     * @return machine comment
     */
    String getComment();

    /**
     * Returns the machine number of the TgmMachine.
     *
     * @return machine number
     */
    int getMachineNumber();

    /**
     * Returns the TGM mode.
     *
     * @return the TGM mode: TgmMachine.TGM_EVERY_BP or TgmMachine.TGM_EVERY_CYCLE.
     */
    int getTgmMode();

    /**
     * Returns the TGM mode as a string.
     *
     * @return the TGM mode
     */
    String getTgmModeAsString();

    /**
     * Returns the TgmMachine coupling.
     *
     * @return TgmMachine.COUPLING_STRONG or TgmMachine.COUPLING_LOOSE
     */
    int getCouplingMode();

    /**
     * Returns the TgmMachine coupling as a string.
     *
     * @return the coupling
     */
    String getCouplingAsString();

    /**
     * Returns the TgmMachine priority.
     *
     * @return machine priority
     */
    int getPriority();

    /**
     * Indicates whether the cycle length is variable.
     *
     * @return true if length of cycle may vary
     * @see #getTgmMode
     */
    boolean isVariableCycle();

    /**
     * Returns true if the TgmMachine is operational.
     *
     * @return true if TgmMachine is operational otherwise false
     */
    boolean isOperational();

    /**
     * Returns whether or not the timing domain [this] supplies the timing domain [clientMachine].
     *
     * @param clientMachine is the timing domain.
     * @return true if TgmMachine supplies the client machine otherwise false
     * @see #isClientOf(TgmMachine)
     */
    boolean isInjectorOf(TgmMachine clientMachine);

    /**
     * Returns whether or not the timing domain [this] is supplied by the timing domain [injMachine].
     *
     * @param injMachine injector timing domain.
     * @return true if injMachine supplies [this TgmMachine] otherwise false
     * @see #isInjectorOf(TgmMachine)
     */
    boolean isClientOf(TgmMachine injMachine);

    /**
     * Returns the TgmMachine objects which supply the timing domain [this].
     *
     * @return array of TgmMachine objects
     * @see TgmMachine#getClients()
     */
    TgmMachine[] getInjectors();

    /**
     * Returns the TgmMachine objects supplied by the timing domain [this].
     *
     * @return array of TgmMachine objects
     * @see #getInjectors()
     */
    TgmMachine[] getClients();

    /**
     * Returns the event history for the timing domain.
     *
     * @param filter      TgmEventFilter object with filter data
     * @param searchRange how far into the past the search is performed. Either
     *                    TgmMachine.HISTORY_SEARCH_RANGE_ALL (for the whole collected history)<br>
     *                    TgmMachine.HISTORY_SEARCH_RANGE_CURRENT_SC (for the current supercycle only)<br>
     *                    TgmMachine.HISTORY_SEARCH_RANGE_LAST_SC (for the last complete supercycle)
     * @return array of TgmEvent objects
     */
    TgmEvent[] getEventHistory(TgmEventFilter filter, int searchRange);

    /**
     * Returns the event history for the timing domain.
     *
     * @return the whole collected history
     */
    TgmEvent[] getEventHistory();

    /**
     * Returns the TgmGroup currently present on the TgmMachine.
     *
     * @param groupName string which identifies a telegram group of the TgmMachine.
     * @return telegram group access
     * @throws TgmIOErrorException  an error occurred in obtaining the TgmGroup
     * @throws TgmNotFoundException group name not found
     */
    TgmGroup getGroup(String groupName)
            throws TgmIOErrorException, TgmNotFoundException;

    /**
     * obtains all the TgmGroup-s from the TgmMachine.
     *
     * @return array of all the TgmGroup-s in the timing domain
     * @throws TgmIOErrorException an error occurred in obtaining the TgmGroup-s
     */
    TgmGroup[] getGroups() throws TgmIOErrorException;

    /**
     * Returns the TgmGroup from the current or next telegram.
     *
     * @param groupName  telegram group name
     * @param presentNew specifying which group value to read : TgmGroup.GROUP_PRESENT or
     *                   TgmGroup.GROUP_NEXT
     * @return TgmGroup object
     * @throws TgmIllegalParameterException parameter can only be one of TgmGroup.GROUP_PRESENT ,
     *                                      TgmGroup.GROUP_NEXT
     * @throws TgmIOErrorException          an error occurred in obtaining the TgmGroup
     * @throws TgmNotFoundException         group name not found
     */
    TgmGroup getGroup(String groupName, byte presentNew)
            throws TgmIllegalParameterException, TgmIOErrorException, TgmNotFoundException;

    /**
     * Subscribes the client object listener to the TgmMachine with the given operational mode.
     *
     * @param listener      a TgmEventListener to annotate
     * @param mask          the category of the event
     * @param operationMode the operational mode: MODE_SYNC or MODE_ASYNC
     * @throws TgmIllegalParameterException a parameter is not valid
     * @throws TgmIOErrorException          an error occurred during the subscription
     */
    void addEventListener(TgmEventListener listener, int mask, byte operationMode)
            throws TgmIllegalParameterException, TgmIOErrorException;

    /**
     * Subscribes the client object listener to the TgmMachine occurrences.
     *
     * @param listener a TgmEventListener to annotate
     * @param mask     the category of the event
     * @throws TgmIllegalParameterException a parameter is not valid
     * @throws TgmIOErrorException          an error occurred during the application subscription on the event source
     */
    void addEventListener(TgmEventListener listener, int mask)
            throws TgmIllegalParameterException, TgmIOErrorException;

    /**
     * Removes a subscribed TgmEventListener.
     *
     * @param listener TgmEventListener to remove
     */
    void removeEventListener(TgmEventListener listener);

    /**
     * Returns the group number corresponding to TgmGroup.
     *
     * @param group the TgmGroup object
     * @return the group number
     * @throws TgmIllegalParameterException there is no group number associated with the TgmGroup
     * @throws TgmNoLongerValidException    object no longer valid
     */
    short getGroupNumber(TgmGroup group)
            throws TgmIllegalParameterException, TgmNoLongerValidException;
}
