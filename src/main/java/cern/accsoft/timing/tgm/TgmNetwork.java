package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * A TgmNetwork offers informations about the TgmMachines linked to it and their BCDs.
 *
 * @see TgmMachine
 * @see TgmBcdHistory
 */
public interface TgmNetwork extends Serializable {

    /**
     * Returns the default base period width for the network
     *
     * @return network base period width
     */
    int getBPWidth();

    /**
     * Returns all TgmMachines known on the TgmNetwork.
     *
     * @return all TgmMachines known on the TgmNetwork.
     */
    TgmMachine[] getMachines();

    /**
     * Returns all TgmMachines known on the TgmNetwork which are operational.
     *
     * @return all TgmMachines known on the TgmNetwork which are operational.
     */
    TgmMachine[] getOperMachines();

    /**
     * Returns the network name.
     *
     * @return the network name
     */
    String getName();

    /**
     * Returns the network comment.
     *
     * @return the network comment
     */
    String getComment();

    /**
     * Returns a unique identifier attributed to a TgmNetwork.
     *
     * @return a unique identifier
     */
    int getId();

    /**
     * Returns a BcdSet from its name.
     *
     * @param machine Reference timing domain
     * @param name    the BcdName
     * @return a BcdSet
     */
    TgmBcdSet getBcdSet(TgmMachine machine, String name);

    /**
     * Returns the BcdSet of an event.
     *
     * @param event the TgmEvent from which the Bcd is requested
     * @return a BcdSet
     */
    TgmBcdSet getBcdSet(TgmEvent event);

    /**
     * Returns a BcdSet from its bcd level.
     *
     * @param machine  Reference timing domain
     * @param bcdLevel BcdLevel to search for
     * @return a BcdSet
     */
    TgmBcdSet getBcdSet(TgmMachine machine, int bcdLevel);

    /**
     * Returns the BcdSet names available for the machine in the given interval.
     *
     * @param machine Reference timing domain
     * @param first   start of search interval
     * @param last    end of search interval
     * @return array of BcdSet names
     */
    String[] getBcdSetNames(TgmMachine machine, int first, int last);

    /**
     * Returns all BcdSet names available for the machine.
     *
     * @param machine Reference timing domain
     * @return array of BcdSet names
     */
    String[] getBcdSetNames(TgmMachine machine);

    /**
     * Returns last bcd set name from the history.
     *
     * @param machine Reference timing domain
     * @return last bcd set name from the history
     */
    String getLastBcdSetName(TgmMachine machine);

    /**
     * Returns TgmBcdHistory for the given machine and for the specified interval.
     *
     * @param machine Reference timing domain
     * @param first   start of search interval
     * @param last    end of search interval
     * @return array of TgmBcdHistory objects
     */
    TgmBcdHistory[] getBcdMachineHistory(TgmMachine machine, int first, int last);

}
