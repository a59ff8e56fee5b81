package cern.accsoft.timing.tgm.srv;

import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is the application interface you can use for event retrieval from a TGM RMI server.
 */
public interface SrvEventInterface extends Remote {
    /**
     * Returns an array of TgmEvent objects that match a filter mask
     * 
     * @param evtFilter
     *            filter object that has to be applied to the event stream
     * @param numberOfEvents
     *            How many events do you want to retrieve ?
     * 
     * @return array of events that may be null.
     */
    public TgmEvent[] getEventHistory(TgmEventFilter evtFilter, int numberOfEvents) throws RemoteException;
}
