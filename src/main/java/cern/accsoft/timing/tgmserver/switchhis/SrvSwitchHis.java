package cern.accsoft.timing.tgmserver.switchhis;

import cern.accsoft.timing.gserver.CSAppInterface;
import cern.accsoft.timing.gserver.CSAppRemInterface;
import cern.accsoft.timing.gserver.CSMonInterface;
import cern.accsoft.timing.tgm.TgmBcdHistory;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.srv.SrvHistoryInterface;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Server that act as bridge between TGM framework and RMI. Clients ask this RMI server for <em>History</em>
 * requests, which are relayed to one of the real BCD history servers. The last received TG event selects which
 * history server is contacted.
 * <p>
 * The configuration of this launcher is of class CfgSwitch. The configuration is based on a conditions array.
 * Specifically, each condition represent a TgmMachine group value that trigger the switch plus the serverName of the
 * BCD history server.
 * 
 * @see cern.accsoft.timing.tgmserver.SrvConfigInterface
 */
public class SrvSwitchHis extends UnicastRemoteObject implements CSAppInterface, CSAppRemInterface,
	SrvHistoryInterface {

    private static final long serialVersionUID = -5791860834904951212L;

    /**
     * Transient, so serializing this object never tries to carry the configuration or the manager.
     */
    private transient CfgSwitch cfg;

    /**
     * Null until init runs; start and every history call need init to have run first.
     */
    private transient SwitchManager switchManager;

    /**
     * This is the switch server has the interface of a BCD server.
     * <p>
     * Each history request is relayed by the SwitchManager.
     * 
     * @param config
     *            Launcher configuration. It must be instance of CfgSwitch Class.
     */
    public SrvSwitchHis(Object config) throws Exception {
	// UnicastRemoteObject's constructor already exports this object for remote calls, before cfg
	// is assigned.
	super();
	// A config of any other class throws ClassCastException here, which reaches the caller through
	// the declared Exception.
	this.cfg = (CfgSwitch) config;
    }

    /**
     * Dummy method: the serve has no Monitor.
     * 
     * @return Always false
     * @see cern.accsoft.timing.gserver.CSAppInterface#hasMonitor()
     */
    @Override
    public boolean hasMonitor() {
	return false;
    }

    /**
     * Dummy method: the serve has no Monitor.
     * 
     * @return Always null
     * @see cern.accsoft.timing.gserver.CSAppInterface#getMonitorName()
     */
    @Override
    public String getMonitorName() {
	return null;
    }

    /**
     * Get the name of the server
     * 
     * @return The name getted from lauchen configuration
     * @see cern.accsoft.timing.gserver.CSAppRemInterface#getName()
     */
    @Override
    public String getName() {
	return cfg.getName();
    }

    /**
     * Init the server. It creates a <em>SwitchManager</em> instance to handle all the requests.
     * 
     * @param os
     *            Not used
     * @param parameter
     *            Not used
     * @see cern.accsoft.timing.gserver.CSAppInterface#init(java.io.PrintStream, java.lang.Object)
     */
    @Override
    public boolean init(PrintStream os, Object parameter) {
	// Each init replaces the manager, so its cached server references and last event start out
	// empty.
	switchManager = new SwitchManager(cfg);
	switchManager.init();
	// The os argument is ignored; messages always go to the configuration's stream.
	cfg.getOutputStream().println(this.getClass().getName() + ": Init");
	return true;
    }

    /**
     * Start the instance of <em>SwitchManager</em>. It is just calling startSwitch of the switch manager
     * 
     * @see cern.accsoft.timing.gserver.CSAppInterface#start()
     */
    @Override
    public boolean start() {
	cfg.getOutputStream().println(this.getClass().getName() + ": Start");
	// startSwitch returns true even when listener registration fails; that failure is only
	// printed.
	return switchManager.startSwitch();
    }

    /**
     * Do nothing
     * 
     * @return Always return true.
     * @see cern.accsoft.timing.gserver.CSAppInterface#reset()
     */
    @Override
    public boolean reset() {
	cfg.getOutputStream().println(this.getClass().getName() + ": Reset");
	return true;
    }

    /**
     * Do nothing
     * 
     * @return Always return true.
     * @see cern.accsoft.timing.gserver.CSAppInterface#kill()
     */
    @Override
    public boolean kill() {
	cfg.getOutputStream().println(this.getClass().getName() + ": Kill");
	return true;
    }

    /**
     * Return the monitor instance. It is null here because the server has no Monitor
     * 
     * @return Always null
     * @see cern.accsoft.timing.gserver.CSAppInterface#getMonitor()
     */
    @Override
    public CSMonInterface getMonitor() {
	return null;
    }

    /**
     * No state needed here
     * 
     * @see cern.accsoft.timing.gserver.CSAppInterface#getState()
     */
    @Override
    public int getState() {
	// Also served remotely through the stub's getState.
	return 0;
    }

    // ================= History Server Interface ===================

    /**
     * Return the list of BCD sets ID between startDate and endDate.
     * 
     * @param startDate
     *            Start date
     * @param endDate
     *            End date
     * @return An array containing all the set IDs between startDate and endDate, null if no server is selected.
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdSetIds(int, int)
     */
    @Override
    public int[] getBcdSetIds(int startDate, int endDate) throws RemoteException {
	// Returns null before any event has arrived or when no condition matches the last event. A
	// RemoteException from the chosen server passes through unchanged.
	return switchManager.getBcdSetIds(startDate, endDate);
    }

    /**
     * Return the BCD set corresponding to a given set ID.
     * 
     * @param aId
     *            unique ID of the BCD set.
     * @return TgmBcdSet. null if not found.
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdSetById(int)
     */
    @Override
    public TgmBcdSet getBcdSetById(int aId) throws RemoteException {
	// Same server selection and null rule as getBcdSetIds.
	return switchManager.getBcdSetById(aId);
    }

    /**
     * Return the history of the BCD programs played out for a given machine between the start date and endDate
     * 
     * @param mchName
     *            machine name
     * @param startDate
     *            Start date
     * @param endDate
     *            End date
     * @return An array of TgmBcdHistory.
     * @see cern.accsoft.timing.tgm.srv.SrvHistoryInterface#getBcdMachineHistory(java.lang.String, int, int)
     */
    @Override
    public TgmBcdHistory[] getBcdMachineHistory(String mchName, int startDate, int endDate) throws RemoteException {
	// Same server selection and null rule as getBcdSetIds.
	return switchManager.getBcdMachineHistory(mchName, startDate, endDate);
    }

}
