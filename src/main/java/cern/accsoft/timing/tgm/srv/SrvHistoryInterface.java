package cern.accsoft.timing.tgm.srv;

import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the application interface you can use to retrieve history timing data from a TGM RMI history service
 */
public interface SrvHistoryInterface extends Remote {
    /**
     * Returns the ids of BCD sets recorded between the two day offsets.
     */
    public int[] getBcdSetIds(int daysFrom, int daysTo) throws RemoteException;

    public TgmBcdSet getBcdSetById(int id) throws RemoteException;

    /**
     * Returns the machine history for one sector code over the given day range.
     */
    public TgmBcdHistory[] getBcdMachineHistory(String secCode, int daysFrom, int daysTo) throws RemoteException;
}
