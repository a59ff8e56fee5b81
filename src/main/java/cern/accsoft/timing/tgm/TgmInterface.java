package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * This is the API main interface. Using the factory from which you get this interface, you can get other instances of
 * TgmAPI objects.
 *
 * @see Tgm
 * @see TgmMachine
 * @see TgmNetwork
 */
public interface TgmInterface extends Serializable {

    /**
     * Returns all TgmMachines known on the TgmNetwork.
     *
     * @return all TgmMachines known on the TgmNetwork.
     */
    TgmMachine[] getMachines();

    /**
     * Returns the TgmMachine by its name.
     *
     * @param name machine name
     * @return the TgmMachine by its name.
     */
    TgmMachine getMachine(String name);

    /**
     * Returns the TgmNetwork by its name.
     *
     * @param name network name
     * @return the TgmNetwork by its name
     */
    TgmNetwork getNetwork(String name);

    /**
     * Obtains a TgmNetwork linked to a machine
     *
     * @param machine the TgmMachine linked to the network
     * @return the TgmNetwork linked to the machine
     */
    TgmNetwork getNetwork(TgmMachine machine);

    /**
     * Returns the default TgmNetwork.
     *
     * @return the default TgmNetwork
     */
    TgmNetwork getNetwork();

    /**
     * Returns all the TgmNetworks known to the client.
     *
     * @return TgmNetworks known to the client
     */
    TgmNetwork[] getNetworks();

    /**
     * Returns a list of names of all the networks known to the client.
     *
     * @return list of networks names
     */
    String[] getNetworkNames();

    /**
     * Returns all TgmMachines known on the TgmNetwork which are operational.
     *
     * @return all TgmMachines known on the TgmNetwork which are operational.
     */
    TgmMachine[] getOperMachines();

    /**
     * Sort an array of machines according to the timing topology and the machine priorities.
     *
     * @param machines list of requested machines
     * @param order    the requested order
     * @return an ordered list of TgmMachine objects
     * @throws TgmIllegalParameterException a parameter is not valid
     */
    TgmMachine[] orderMachines(TgmMachine[] machines, byte order)
            throws TgmIllegalParameterException;

}
