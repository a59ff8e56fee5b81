/*
 * Hands out RMI stubs for the TGM event and history services, caching each one under its service
 * name so that later calls reuse it. On a cache miss, getServers builds a list of candidate hosts
 * and the bind methods try Naming.lookup on "//host/name" for each host in order, returning the
 * first stub found or throwing TgmException once every host has failed. Candidate hosts come from
 * addServer when it has been called, otherwise from the Ethernet information of the TGM
 * implementation. A security manager is installed before the first lookup.
 */
package cern.accsoft.timing.tgm.srv;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.spi.EthInfoSI;
import cern.accsoft.timing.tgm.spi.EthServerSI;
import cern.accsoft.timing.tgm.spi.TgmSI;
import cern.accsoft.timing.tgm.spi.tgm.EthServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used for management of RMI clients.
 */
public class SrvManager {

    private static final Logger logger = LoggerFactory.getLogger(SrvManager.class);

    /**
     * One map holds stubs of both interfaces; a getter whose type does not match the cached stub
     * returns null and leaves the entry in place.
     */
    private Hashtable<String, Remote> servers;

    private static SrvManager srvManager;

    /**
     * Once addServer has set this, it replaces Ethernet discovery for event and history lookups
     * alike.
     */
    private static EthServerSI[] forcedServers = null;

    private SrvManager() {
	servers = new Hashtable<>();
    }

    /**
     * Created on the first call, and the same instance is returned afterwards.
     */
    public static SrvManager getSrvManager() {
	if (srvManager == null) {
	    srvManager = new SrvManager();
	}
	return srvManager;
    }

    /**
     * After removal, the next getSrvEvt or getSrvHis call with this name performs a fresh RMI
     * lookup.
     */
    public void freeServer(String name) {
	if (servers.containsKey(name)) {
	    servers.remove(name);
	}
    }

    /**
     * A null name returns null without any lookup. bindToSrvEvt either returns a stub or throws,
     * so the put only runs after a successful bind.
     */
    public SrvEventInterface getSrvEvt(String name) throws TgmException {
	SrvEventInterface srv = null;

	if (name != null) {
	    Object obj = servers.get(name);
	    if (obj != null) {
		if (obj instanceof SrvEventInterface) {
		    srv = (SrvEventInterface) obj;
		} else {
		    System.out.println("Tgm[SrvManager.getSrvEvt()]: Not an instance of "
			    + SrvEventInterface.class.getName());
		}
	    } else {
		srv = bindToSrvEvt(name);
		if (srv != null) {
		    servers.put(name, srv);
		}
	    }
	}
	return srv;
    }

    /**
     * Follows the same null, type-mismatch and caching rules as getSrvEvt, but binds through the
     * history server list.
     */
    public SrvHistoryInterface getSrvHis(String name) throws TgmException {
	SrvHistoryInterface srv = null;

	if (name != null) {
	    Object obj = servers.get(name);
	    if (obj != null) {
		if (obj instanceof SrvHistoryInterface) {
		    srv = (SrvHistoryInterface) obj;
		} else {
		    System.out.println("Tgm[SrvManager.getSrvHis()]: Not an instance of "
			    + SrvHistoryInterface.class.getName());
		}
	    } else {
		srv = bindToSrvHis(name);
		if (srv != null) {
		    servers.put(name, srv);
		}
	    }
	}
	return srv;
    }

    private SrvEventInterface bindToSrvEvt(String name) throws TgmException {
	checkSecurityManager();
	// Collects the short name of each host tried so the final exception can list them.
	String badServers = new String();
	try {
	    EthServerSI[] srvList = getServers(InetAddress.getLocalHost().getHostName(), EthServerSI.MASK_SERVER_EVENT);
	    if (srvList != null) {
		Exception ex = null;
		for (int i = 0; i < srvList.length; i++) {
		    try {
			// For example, host "srv1" and name "Evt" give "//srv1/Evt".
			String rmiName = "//" + srvList[i].getShortName() + "/" + name;
			return (SrvEventInterface) Naming.lookup(rmiName);
		    } catch (NotBoundException e) {
			ex = e;
			continue;
		    } catch (RemoteException e) {
			ex = e;
		    } catch (Exception ex1) {
			logger.error(ex1.getMessage(), ex1);
			ex = ex1;
		    } finally {
			// This runs even when the lookup succeeds, but the string is then discarded.
			badServers = badServers.concat(srvList[i].getShortName()).concat(" ");
		    }
		}
		// Only the exception from the last host tried is kept as the cause.
		throw new TgmException(getClass().getName() + ": Can't connect to TGM server (RMI). Servers " + badServers
			+ " are not responding.", ex);
	    } else {
		throw new TgmException(getClass().getName() + ": Can't connect to TGM server (RMI)"
			+ "-> No server available");
	    }
	} catch (SecurityException x) {
	    throw new TgmException(getClass().getName() + ":Security exception ", x);

	} catch (UnknownHostException ex) {
	    throw new TgmException("Can't get local host name", ex);
	}
    }

    private SrvHistoryInterface bindToSrvHis(String name) throws TgmException {
	checkSecurityManager();
	try {
	    EthServerSI[] srvList = getServers(InetAddress.getLocalHost().getHostName(), EthServerSI.MASK_SERVER_HISTORY);
	    if (srvList != null) {
		Exception ex = null;
		for (int i = 0; i < srvList.length; i++) {
		    try {
			String rmiName = "//" + srvList[i].getShortName() + "/" + name;
			return (SrvHistoryInterface) Naming.lookup(rmiName);
		    } catch (NotBoundException e) {
			ex = e;
		    } catch (RemoteException e) {
			ex = e;
		    } catch (Exception ex1) {
			logger.error(ex1.getMessage(), ex1);
			ex = ex1;
		    }
		}
		throw new TgmException(getClass().getName() + ": Can't connect to TGM server (RMI)", ex);
	    } else {
		throw new TgmException(getClass().getName() + ": Can't connect to TGM server (RMI)"
			+ "-> No server available");
	    }
	} catch (SecurityException x) {
	    throw new TgmException(getClass().getName() + ":Security exception ", x);

	} catch (UnknownHostException ex) {
	    throw new TgmException("Can't get local host name", ex);
	}
    }

    /**
     * hostAddr is compared as a prefix against each technical Ethernet mask, and the first match
     * decides the list. The forced list is returned whatever the mask, so the service byte given
     * to addServer does not filter it here.
     */
    private EthServerSI[] getServers(String hostAddr, byte mask) throws TgmException {
	if (forcedServers != null) {
	    return forcedServers;
	}
	TgmSI tgmImp = (TgmSI) Tgm.getTgm().getTgmImp();
	EthServerSI[] srvList = null;
	EthInfoSI[] eths;

	eths = tgmImp.getEthInfo(EthInfoSI.ETHER_TYPE_TECHNICAL);
	if (eths != null && eths.length > 0) {
	    for (int e = 0; e < eths.length; e++) {
		if (hostAddr.startsWith(eths[e].getEthMask())) {
		    srvList = eths[e].getServers(mask);
		    break;
		}
	    }
	}

	// This branch is reached when no mask matched or the matching Ethernet returned null for this
	// mask.
	if (srvList == null) {
	    // No matching Ethernet or no server found: collect servers from all Ethernets
	    eths = tgmImp.getEthInfo(EthInfoSI.ETHER_TYPE_PUBLIC);
	    if (eths != null && eths.length > 0) {
		for (int e = 0; e < eths.length; e++) {
		    EthServerSI[] arr = eths[e].getServers(mask);
		    if (arr != null && arr.length > 0) {
			if (srvList == null) {
			    srvList = arr;
			} else {
			    // Each new non-empty array is appended after the servers already collected, which
			    // keeps discovery order.
			    EthServerSI[] fa = new EthServerSI[arr.length + srvList.length];
			    System.arraycopy(srvList, 0, fa, 0, srvList.length);
			    System.arraycopy(arr, 0, fa, srvList.length, arr.length);
			    srvList = fa;
			}
		    }
		}
	    }

	    eths = tgmImp.getEthInfo(EthInfoSI.ETHER_TYPE_TECHNICAL);
	    if (eths != null && eths.length > 0) {
		for (int e = 0; e < eths.length; e++) {
		    EthServerSI[] arr = eths[e].getServers(mask);
		    if (arr != null && arr.length > 0) {
			if (srvList == null) {
			    srvList = arr;
			} else {
			    EthServerSI[] fa = new EthServerSI[arr.length + srvList.length];
			    System.arraycopy(srvList, 0, fa, 0, srvList.length);
			    System.arraycopy(arr, 0, fa, srvList.length, arr.length);
			    srvList = fa;
			}
		    }
		}
	    }
	}
	return srvList;
    }

    /**
     * The manager is only installed when none is set, and a refused installation is ignored so the
     * lookup still proceeds.
     */
    private void checkSecurityManager() {
	if (System.getSecurityManager() == null) {
	    try {
		System.setSecurityManager(new SrvSecurityManager());
	    } catch (SecurityException e) {
		// Installing a security manager may be denied; continue without it
	    }
	}
    }

    /**
     * A null name is ignored. Each call grows the array by one and appends the server, so the
     * hosts are tried in the order they were added.
     */
    public static void addServer(String serverName, byte service) {
	if (serverName != null) {
	    if (forcedServers == null) {
		forcedServers = new EthServerSI[] { new EthServer(serverName, service) };
	    } else {
		EthServerSI[] f = new EthServerSI[forcedServers.length + 1];
		System.arraycopy(forcedServers, 0, f, 0, forcedServers.length);
		f[forcedServers.length] = new EthServer(serverName, service);
		forcedServers = f;
	    }
	}
    }
}
