package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.spi.EthServerSI;

/**
 * This class contains information about an Ethernet Server as defined in the
 * TgmNetworks.xml file.
 * 
 * 
 */
public class EthServer implements EthServerSI {
    static final long serialVersionUID = -5568289981262928349L;
    
    String name;
    byte serviceMask;

    /**
     * @param aName name
     * @param aServiceMask masvk
     */
    public EthServer(String aName,byte aServiceMask) {
	name = aName;
	serviceMask = aServiceMask;
    }

    /**
     * 
     * @return the name of the server
     */
    public String getName() {
	return name;
    }

    /**
	 * @return short name of the machine (no domain)
	 */
	public String getShortName() {
		// Null names are passed through unchanged.
		if (name != null) {
			int i = name.indexOf('.');
			if (i != -1) {
				// Cuts at the first dot: "host.domain.ch" gives "host"; a name without a dot is
				// returned whole.
				return name.substring(0, i);
			}
		}
		return name;
	}

    /**
     * @return the services provided by this server.
     */
    public byte getServiceMask(){
	return serviceMask;
    }

    /**
     * @return a string representing the services provided by this server.
     */
    public String getServiceMaskAsString() {
	// Each set bit appends its label followed by a space, so a non-empty result ends with a
	// trailing space; mask 0 gives "".
	String ret = "";
	if ((serviceMask & MASK_SERVER_EVENT_DIST) != 0) {
	    ret += "EVT_DIST ";
	}
	// Bits are tested in the order 1, 4, 2, 8, so mask 0x06 gives "EVT HIS ".
	if ((serviceMask & MASK_SERVER_EVENT) != 0) {
	    ret += "EVT ";
	}
	if ((serviceMask & MASK_SERVER_HISTORY) != 0) {
	    ret += "HIS ";
	}
	if ((serviceMask & MASK_SERVER_HTTP) != 0) {
	    ret += "HTTP ";
	}
	return ret;
    }
}
