package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

class DataDistHosts {

	// Host names.
	 public String[] hosts;
	// Reader name.
	 public String readerName;

	/**
	 * Set host names.
	 * @param hostL    Host names.
	 */
	void setHostList(String hostL) {
		// Names are split on commas without trimming, so "a, b" gives the entry " b", which will
		// not match "b".
		hosts = hostL.split(",");
	}

	/**
	 * Set reader name.
	 * @param name   Reader name.
	 */
	void setReaderName(String name) {
		readerName = name;
	}

	/**
	 * Get reader name of a given host.
	 * @param hostName    Host name.
	 * @return Reader name.
	 */
	public String getReaderName(String hostName) {

		if ( ( hosts != null ) && ( hostName != null ) ) {

			for (String host : hosts) {
				if ( host != null ) {
					// A '*' anywhere turns the entry into a prefix match on the text before it;
					// anything after the '*' is ignored.
					if ( host.indexOf('*') == -1 ) {
						// Exact host name.
						if ( host.equals(hostName) ) {
							return  readerName;
						}
					} else {
						// Wildcard host name: compare the part before the '*'.
						String cmpStr = host.substring(0, host.indexOf('*') );
						if ( hostName.startsWith(cmpStr) ) {
							return  readerName;
						}
					}
				}
			}

		}
		return null;
	}


	/**
	 * Return data as a string.
	 * @return data configuration.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("<Hosts>").append(" Names=");
		boolean fist = true;
		// Throws if the host list was never set.
		for (String host : hosts) {
			if (fist) {
				fist = false;
			} else {
				sb.append(',');
			}
			sb.append(host);
		}
		sb.append("  Reader=").append(readerName);

		sb.append(" <Hosts/>").append('\n');

		return sb.toString();
	}

}
