package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;

/**
 * This interface is the attaching point of other objects to the network layer of
 * the structure.
 */

public interface TgmNetworkSI extends TgmNetwork {

        /**
         * This method attaches a new machine to the network.
         * 
         * @arg machine The machine to attach to the network. 
         * @exception TgmIllegalParameterException This exception is raised when method is called too early during initialisation
         */
	public void addMachine(TgmMachine machine) throws TgmIllegalParameterException;

}
