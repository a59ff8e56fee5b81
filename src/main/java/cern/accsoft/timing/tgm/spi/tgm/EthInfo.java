package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.spi.EthInfoSI;
import cern.accsoft.timing.tgm.spi.EthServerSI;

import java.util.Vector;

/**
 * Network description built from the configuration; servers are appended one at a time and kept in
 * insertion order.
 */
public class EthInfo implements EthInfoSI {
    static final long serialVersionUID = -5568289981262952159L;

    /**
     * Stays null until the first server is added, so getServers() returns null for a network with
     * no servers.
     */
    EthServerSI[] servers;

    String name;

    byte type;

    String ethMask;

    /**
     * @param aName
     *            name
     * @param aType
     *            type of the network (technical or public)
     * @param aEthMask
     *            ethernet mask
     */
    public EthInfo(String aName, byte aType, String aEthMask) {
	name = aName;
	type = aType;
	ethMask = aEthMask;
    }

    /**
     * Add a server to the network
     * 
     * @param srv
     *            the server to add
     */
    public void addServer(EthServerSI srv) {
	// A null server is ignored, so the array never holds null entries.
	if (srv != null) {
	    if (servers == null) {
		servers = new EthServerSI[1];
	    } else {
		// The array grows by exactly one slot per add, so building n servers copies O(n²) elements
		// in total.
		EthServerSI[] arr = new EthServerSI[servers.length + 1];
		System.arraycopy(servers, 0, arr, 0, servers.length);
		servers = arr;
	    }
	    servers[servers.length - 1] = srv;
	}
    }

    /**
     * @return the list of the servers which have been added to this network.
     */
    public EthServerSI[] getServers() {
	// Returns the internal array itself, so a caller that writes into it changes this network.
	return servers;
    }

    /**
     * @param serviceMask
     *            service mask to used to select servers.
     * 
     * @return the list of the servers which correspond to the service mask, or
     *         <code>null</code>.
     */
    public EthServerSI[] getServers(byte serviceMask) {
	EthServerSI[] ret = null;
	if ((servers != null) && (servers.length > 0)) {
	    int size = servers.length;
	    Vector<EthServerSI> v = new Vector<EthServerSI>(size);
	    for (int i = 0; i < size; i++) {
		// Matches when any bit is shared: mask 0x05 selects a server with mask 0x04 or 0x01, and
		// mask 0 selects nothing.
		if ((servers[i].getServiceMask() & serviceMask) != 0) {
		    v.addElement(servers[i]);
		}
	    }
	    // An empty result gives null, not an empty array.
	    if (v.size() > 0) {
		ret = v.toArray(new EthServerSI[v.size()]);
	    }
	}
	return ret;
    }

    /**
     * @return the name of the networl
     */
    public String getName() {
	return name;
    }

    /**
     * @return the network filter.
     */
    public String getEthMask() {
	return ethMask;
    }

    /**
     * @return return the type of the network.
     */
    public byte getType() {
	return type;
    }

    /**
     * @return return a String containing the type of the network.
     */
    public String getTypeAsString() {
	switch (type) {
	case ETHER_TYPE_PUBLIC: {
	    return "PUBLIC";
	}
	case ETHER_TYPE_TECHNICAL: {
	    return "TECHNIC";
	}
	}
	// Any type other than 0 or 1 falls through to this placeholder.
	return "????";
    }

}
