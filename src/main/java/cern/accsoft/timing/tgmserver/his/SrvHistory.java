package cern.accsoft.timing.tgmserver.his;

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
 * implementation of Srv History service
 *
 */
public class SrvHistory extends UnicastRemoteObject implements
		CSAppInterface, CSAppRemInterface, SrvHistoryInterface {

	private static final long serialVersionUID = -4419118205953736650L;
	
	CfgHis cfg;

	HistoryManager hm;

	/**
	 * constructor
	 * 
	 * @param config
	 * @throws Exception 
	 */
	public SrvHistory(Object config) throws Exception {
		super();
		// A config that is not a CfgHis fails here with ClassCastException, so the service is
		// never built from another config type.
		cfg = (CfgHis) config;
	}

	/**
	 * @return name of Service Manager
	 */
	public String getName() {
		return cfg.getName();
	}

	/**
	 * History service doesn't have a monitor 
	 */
	public boolean hasMonitor() {
		return false;
	}

	/**
	 * the monitor name (set to null)
	 * 
	 * @return null monitor have no name
	 */
	public String getMonitorName() {
		return null;
	}

	/**
	 * initialize service manager
	 * 
	 * @param os
	 *            - output stream for print information
	 * @param parameter
	 *            - null ignored
	 * @return true
	 */
	public boolean init(PrintStream os, Object parameter) {
		// hm is created only here, so start() and the three query methods throw
		// NullPointerException if called before init(). The os and parameter arguments are not
		// used; messages go to the config's stream.
		hm = new HistoryManager(cfg);
		hm.init();
		cfg.getOutputStream().println(this.getClass().getName() + ": Init");
		return true;
	}

	/**
	 * controlled start of service process
	 * 
	 * @return true for success or fail otherwise
	 */
	public boolean start() {
		cfg.getOutputStream()
				.println(this.getClass().getName() + ": Start");
		// The outcome of startHistory decides the start result, whereas reset and kill always
		// report true and do no work.
		return hm.startHistory();
	}

	/**
	 * reset up (ignored)
	 * 
	 * @return true
	 */
	public boolean reset() {
		cfg.getOutputStream().println(this.getClass().getName() + ": Reset");
		return true;
	}

	/**
	 * kill the service
	 * 
	 * @return true
	 */
	public boolean kill() {
		cfg.getOutputStream().println(this.getClass().getName() + ": Kill");
		return true;
	}

	/**
	 * no monitor for History service
	 * 
	 * @return null as History service has no monitor.
	 */
	public CSMonInterface getMonitor() {
		return null;
	}

	/**
	 * return service state
	 * 
	 * @return 0 as no state handle so far
	 */
	public int getState() {
		// Always 0, and this is the value a remote getState call returns to clients.
		return 0;
	}

	/**
	 * Get the list of IDs stored between given dates
	 * 
	 * @param startDate
	 * @param endDate
	 * @return list of IDs
	 * @throws RemoteException
	 */
	public int[] getBcdSetIds(int startDate, int endDate)
			throws RemoteException {
		// Queries are passed straight to the HistoryManager; the date bounds are not checked or
		// ordered here.
		return hm.getBcdSetIds(startDate, endDate);
	}

	/**
	 * Get Bcd set by identifier
	 * @param aId - bcd identifier
	 * @return - TgmBcdSet
	 * @throws RemoteException
	 */
	public TgmBcdSet getBcdSetById(int aId) throws RemoteException {
		return hm.getBcdSetById(aId);
	}

	/**
	 * return BCd history for selected machine and given period
	 * @param mchName -machine name 
	 * @param startDate -start date 
	 * @param endDate -end date
	 * @return  array of TgmBcdHistory
	 * @throws RemoteException
	 */
	public TgmBcdHistory[] getBcdMachineHistory(String mchName, int startDate,
			int endDate) throws RemoteException {
		return hm.getBcdMachineHistory(mchName, startDate, endDate);
	}
}
