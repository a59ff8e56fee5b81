package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.util.ArrayList;

class DataDistMachine {
	
	public String mchName           = null;
	public String defReaderName     = null;
	public ArrayList<DataDistHosts> dataDistHostList = new ArrayList<DataDistHosts>();

	/**
	 * Reader name from machine and host names. 
	 * @param hostName     Host  name.
	 * @param machineName  Machine name.
	 * @return Reader name, or null if the machine does not match.
	 */
	public String getReaderName(String hostName, String machineName) {
		
		String reader = null;

		// Throws if the machine name attribute was never set.
		if (mchName.equals(machineName)) {
			
			for (DataDistHosts dhost : dataDistHostList) {
				if ( (reader=dhost.getReaderName(hostName)) != null ) {
					break;
				}
			}
			// The default reader applies only when the machine name matches and no hosts entry
			// covers the host.
			if ( reader == null ) {
				reader = defReaderName;
			}
		}
		
		return reader;
	}


	/**
	 * Return data as a string.
	 * @return data configuration.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("<Machine>").append(" Name=").append(mchName)
												.append(" DefaultReader=").append(defReaderName);

		StringBuffer strHosts = new StringBuffer();

		for ( DataDistHosts dataDistHosts : dataDistHostList ) {
			strHosts.append(dataDistHosts);
		}
		if ( strHosts.length() != 0 ) {
			sb.append('\n').append(strHosts);
		} else {
			sb.append(' ');
		}

		sb.append("<Machine/>").append('\n');

		return sb.toString();
	}
}
