/*
 * Keeps the server's call, subscription and session counters and builds reports from them. Every
 * method is synchronized on the instance, so counters bumped by concurrent callers stay consistent
 * with each snapshot. RDAServerImpl calls updateMaxClients on each connect, and
 * DeviceServerBase.getState returns getServerState. That method builds a new Data on each call,
 * mixing the counters with process, configuration and JVM facts read at that moment.
 */
package cern.cmw.rda.server;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.util.version.Version;

import java.rmi.dgc.VMID;

/**
 * RDA server data representation of the server state.
 */
class ServerStateData {

    private static final Version VERSION = new Version(ServerStateData.class);
    private static final String UNKNOWN_APPID = "UNKNOWN";
    private int numSubscriptions = 0;
    private int maxSubscriptions = 0;
    private short maxClients = 0;
    private long numGetCalls = 0;
    private long numSetCalls = 0;
    private long numMonCalls = 0;
    private long numMofCalls = 0;
    private long numReports = 0;
    private long numSessions = 0;

    /**
     * Returns the whole server state data.
     * @return whole server state data.
     */
    public synchronized Data getServerState() {
	Data state = new Data();
	String appId = ProcUtils.getOfficialApplicationId();
	// A null or empty application id is reported as the UNKNOWN placeholder.
	state.insert("rda.accsoft.appId", (appId != null && !appId.isEmpty()) ? appId : UNKNOWN_APPID);
	// The literal text "null" is stored when no configuration is loaded, so the entry is always a
	// string.
	state.insert("rda.config", Config.loaded() ? Config.configFile() : "null");
	state.insert("rda.jdk", Config.getProperty("java.version"));
	state.insert("rda.language", "Java");
	state.insert("rda.version", VERSION.toString());
	state.insert("rda.numSubscriptions", numSubscriptions);
	state.insert("rda.maxSubscriptions", maxSubscriptions);
	state.insert("rda.maxClients", maxClients);
	state.insert("rda.numGetCalls", numGetCalls);
	state.insert("rda.numSetCalls", numSetCalls);
	state.insert("rda.numMonCalls", numMonCalls);
	state.insert("rda.numMofCalls", numMofCalls);
	state.insert("rda.numReports", numReports);
	state.insert("rda.numSessions",  numSessions);
	// java specific info
	VMID vmid = new VMID();
	// A new VMID is created on every call, so this entry differs between snapshots.
	state.insert("rda.vmid", vmid.toString());
	Runtime rt = Runtime.getRuntime();
	// Memory figures are in bytes and sampled at the moment of the call.
	state.insert("rda.vm.memory.total", rt.totalMemory());
	state.insert("rda.vm.memory.free", rt.freeMemory());
	state.insert("rda.vm.memory.max", rt.maxMemory());
	state.insert("rda.vm.processors", rt.availableProcessors());
	return state;
    }

    /**
     * Increments the number of get calls.
     */
    public synchronized void incNumGetCalls() {
	numGetCalls++;
    }

    /**
     * Increments the number of set calls.
     */
    public synchronized void incNumSetCalls() {
	numSetCalls++;
    }

    /**
     * Increments the number of monitorOn calls.
     */
    public synchronized void incNumMonCalls() {
	numMonCalls++;
    }

    /**
     * Increments the number of monitorOff calls.
     */
    public synchronized void incNumMofCalls() {
	numMofCalls++;
    }

    /**
     * Increments the number of reports.
     */
    public synchronized void incNumReports() {
	numReports++;
    }

    /**
     * Each call counts one session, while maxClients keeps only the peak; list sizes 1, 2, 1 give
     * numSessions 3 and maxClients 2.
     */
    public synchronized void updateMaxClients(short n) {
	numSessions++;
	if (n > maxClients) {
	    maxClients = n;
	}
    }

    /**
     * maxSubscriptions is left unchanged here, so it keeps the peak.
     */
    public synchronized void decNumSubs() {
	--numSubscriptions;
    }

    /**
     * The peak follows the live count, e.g. 1, 2, then a decrement to 1 and an increment back to 2
     * leaves maxSubscriptions at 2.
     */
    public synchronized void incNumSubs() {
	++numSubscriptions;
	if (numSubscriptions > maxSubscriptions) {
	    maxSubscriptions = numSubscriptions;
	}
    }
}
