/*
 * Holds one Ethernet network entry: name, type and address mask, with its Machine entries in
 * document order. It decides whether a local address belongs to this network and finds the reader
 * name for a host and machine.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.util.ArrayList;
import java.util.Hashtable;

public class DataDistEth {

	public String ethName = null;
	public byte   ethType;
	public String ethMask = null;

	public ArrayList<DataDistMachine> dataDistMachines = new ArrayList<DataDistMachine>();
	
	public Hashtable<String,String> parameters = new Hashtable<String,String>();

	
	/**
	 * Asks each machine in list order; the first non-null name wins. The result is null if no
	 * machine has that machine name.
	 */
	public String getEvtDistReaderName(String hostMachineName, String mchName) {

		String distReaderName = null;

		for (DataDistMachine dm : dataDistMachines) {
			if ( (distReaderName=dm.getReaderName(hostMachineName, mchName)) != null ) {
				break;
			}
		}
		return distReaderName;
	}
	
	public boolean containsHostAddr(String ia) {
		
		if (ia == null) {
			return false;
		}
		
		// A missing or empty mask accepts any address.
		if (ethMask == null || ethMask.length() == 0) {
			return (true);
		}
		else if ( ethMask.indexOf("*") != -1 ) {
			// Wildcard mask: compare the part before the first '*'.
			String prefixStr = ethMask.substring(0, ethMask.indexOf("*"));
			return ia.startsWith(prefixStr);
		}

		// A mask without '*' must equal the address exactly.
		return ethMask.equals(ia);
	}
		

	/**
	 * Return data as a string.
	 * @return data configuration.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("<Ethernet>").append(" Name=").append(ethName)
												.append(" Type=").append(ethType)
												.append(" Mask=").append(ethMask)
								.append('\n');

		for ( DataDistMachine dataDistMachine : dataDistMachines ) {
			sb.append(dataDistMachine);
		}

		sb.append("<Ethernet/>").append('\n');

		return sb.toString();
	}

	public Hashtable<String,String> getParameters() {
		// Filled only on the first call, so later changes to the fields are not reflected.
		// Hashtable refuses null values, so a null name or mask makes this throw
		// NullPointerException.
		if (parameters.isEmpty()) {
			parameters.put("NAME", ethName);
			parameters.put("TYPE", Byte.toString(ethType));
			parameters.put("MASK", ethMask);
		}
		return parameters;
	}
}
