/*
 * Exposes the event history of the configured timing machines as a remote object. The constructor
 * keeps the configuration, init builds an EventManager from it, and start has that manager read
 * the machines, create its ring buffer and subscribe to their events. getEventHistory is passed
 * straight to the manager. init must run before start or getEventHistory, since the manager field
 * stays null until then.
 */
package cern.accsoft.timing.tgmserver.evt;

import cern.accsoft.timing.gserver.CSAppInterface;
import cern.accsoft.timing.gserver.CSAppRemInterface;
import cern.accsoft.timing.gserver.CSMonInterface;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventFilter;
import cern.accsoft.timing.tgm.srv.SrvEventInterface;

import java.io.PrintStream;
import java.rmi.server.UnicastRemoteObject;

/**
 * This implementation provides access to the TGM subscriber. The
 * class works as an in-memory buffer of the latest events.
 */

public class SrvEvent extends UnicastRemoteObject implements CSAppInterface, CSAppRemInterface, SrvEventInterface {

	private static final long serialVersionUID = 8856356938933318115L;

	CfgEvt cfg;
	EventManager em;

	public SrvEvent(Object config) throws Exception {
		// The cast throws ClassCastException for any object other than a CfgEvt.
		this.cfg = (CfgEvt) config;
	}

	public TgmEvent[] getEventHistory(TgmEventFilter filter, int aSearchRange) {
		return em.getEventHistory(filter,aSearchRange);
	}
	
	public boolean hasMonitor() {
		return false;
	}

	public String getMonitorName() {
		return null;
	}

	public String getName() {
		return cfg.getName();
	}

	public boolean init(PrintStream os, Object parameter) {
		em = new EventManager(cfg);
		em.init();
		cfg.getOutputStream().println(getClass().getName() + ": Init");
		return true;
	}

	public boolean start() {
		cfg.getOutputStream().println(getClass().getName() + ": Start");
		return em.start();
	}

	public boolean reset() {
		cfg.getOutputStream().println(getClass().getName() + ": Reset");
		return true;
	}

	public boolean kill() {
		cfg.getOutputStream().println(getClass().getName() + ": Kill");
		return true;
	}

	public CSMonInterface getMonitor() {
		return null;
	}

	public int getState() {
		return 0;
	}
}
