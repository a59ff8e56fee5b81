package cern.accsoft.timing.tgmserver.switchhis;

import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.srv.SrvHistoryInterface;

import java.io.PrintStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This class does implement the switch strategy: it listen for TgmEvent to be select which BCD History server to
 * contact
 */
class SwitchManager implements TgmEventListener {

    /** the output used for dumping errors... */
    protected PrintStream out;

    /** the configuration this class is working for */
    protected CfgSwitch cfg;

    /** Storage of the last TgmEvent received. Used to select the server */
    private TgmEvent lastEvent;

    /**
     * Table of RMI If of BCD Servers. It is filled by getHistoryServer method when first contact to a HIS server.
     */
    private SrvHistoryInterface[] hisServers;

    SwitchManager(CfgSwitch c) {
	this.cfg = c;
    }

    /**
     * Init method, do nothing here
     */
    public boolean init() {
	return true;
    }

    /**
     * Start the switcher: It register this class as TGM event listener
     * 
     * @return true
     */
    public boolean startSwitch() {
	try {
	    cfg.getTgmMachine().addEventListener(this, TgmMachine.CATEGORY_START_BP);
	} catch (TgmException e) {
	    e.printStackTrace(cfg.getOutputStream());
	}
	return true;
    }

    /**
     * Callback of TGM Switch: It just stores the last event, which is used to select the history server.
     * 
     * @param event
     *            TGM Event
     */
    public void tgmNewEvent(TgmEvent event) {
	// Only the latest event is kept; each history request uses whatever event is current when it
	// arrives.
	lastEvent = event;
    }

    // Don't do anything
    public void tgmTimeOut(TgmMachine machine) {
    }

    /**
     * It loops in the TgmCondition defined in CfgSwitch and depending on current value of the group return the
     * matching history server
     * 
     * @return RMI server to be contacted, null if none matches
     */
    private SrvHistoryInterface getHistoryServer() {
	// The field is read once, so an event arriving during the loop cannot change which event is
	// tested.
	TgmEvent e = lastEvent;
	if (e == null) {
	    return null;
	}

	Vector<TgmCondition> v = cfg.getConditions();
	// The first triggered condition wins; later matching conditions are never consulted.
	for (int i = 0; i < v.size(); i++) {
	    TgmCondition cond = v.elementAt(i);
	    try {
		if (!cond.isTriggered(e)) {
		    continue;
		}

		if (hisServers == null) {
		    // Created once and sized to the conditions present at the first match; slot i caches
		    // the server for condition i.
		    hisServers = new SrvHistoryInterface[v.size()];
		}
		// The lookup is cached only once it succeeds. A failed lookup leaves the slot null, so
		// this call returns null and the next call retries.
		if (hisServers[i] == null) {
		    try {
			InetAddress adresse = InetAddress.getLocalHost();
			// Resolved in the registry on the local host; server name HisA gives //thishost/HisA.
			String rmiName = "//" + adresse.getHostName() + "/" + cond.getServerName();
			hisServers[i] = (SrvHistoryInterface) Naming.lookup(rmiName);
		    } catch (Exception ex) {
			ex.printStackTrace(cfg.getOutputStream());
		    }
		}
		return hisServers[i];
	    } catch (Exception e1) {
		// An exception from isTriggered stops the search; no later condition is tried.
		return null;
	    }
	}
	return null;
    }

    // Here methods made accessible by the interface. Just relaying methods

    /**
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdSetById(int)
     */
    protected TgmBcdSet getBcdSetById(int aId) throws RemoteException {
	SrvHistoryInterface srv = getHistoryServer();
	if (srv != null) {
	    return srv.getBcdSetById(aId);
	}
	return null;
    }

    /**
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdSetIds(int, int)
     */
    protected int[] getBcdSetIds(int start, int end) throws RemoteException {
	SrvHistoryInterface srv = getHistoryServer();
	if (srv != null) {
	    return srv.getBcdSetIds(start, end);
	}
	return null;
    }

    /**
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdMachineHistory(java.lang.String, int, int)
     */
    protected TgmBcdHistory[] getBcdMachineHistory(String mchName, int startDate, int endDate) throws RemoteException {
	SrvHistoryInterface srv = getHistoryServer();
	if (srv != null) {
	    return srv.getBcdMachineHistory(mchName, startDate, endDate);
	}
	return null;
    }

}
