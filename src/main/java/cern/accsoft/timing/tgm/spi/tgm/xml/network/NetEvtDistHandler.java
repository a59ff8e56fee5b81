package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

/**
 * Native implementation of the EVTDIST tag handler.
 */
class NetEvtDistHandler extends NetAbstractHandler {

	/**
	 * Create a new NetEvtDistHandler.
	 * @param ps printstream to show result, in most cases this is System.out
	 * @param tgmNetwork TGM network if exists null otherwise
	 */
	public NetEvtDistHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
		super(ps, tgmNetwork);
	}

	/**
	 * @return the event distributor command.
	 */
	String getCmd() {
		return cmd;
	}

	/**
	 * @return the port used by the event distribution.
	 */
	int getPort() {
		return port;
	}

	/**
	 * Open the tag, this is called when the tag is opened, it is intented to
	 * handle the attributs.
	 * @param attributs attributs of the EVTDIST tag
	 * @exception Exception if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
		int nbAttr = attributs.getLength();
		String attrName, attrValue;
		for (int index = 0; index < nbAttr; index++) {
			attrName = attributs.getQName(index);
			attrValue = attributs.getValue(index);

			if (attrName.equalsIgnoreCase("CMD")) {
				// Without CMD or PORT, the values stay null and 0.
				cmd = attrValue;
			} else if (attrName.equalsIgnoreCase("PORT")) {
				try {
					port = Integer.parseInt(attrValue);
				} catch (NumberFormatException ex) {
					throw new Exception(locator.getSystemId() + " line " + locator.getLineNumber() + ":Bad conversion String to number", ex);
				}
			}
		}
	}

	/**
	 * Nothing to do when the tag is closed.
	 */
	public void CloseTag() {
	}

	/**
	 * Event distributor command to be launched.
	 */
	String cmd;

	/**
	 * port number on which the event distribution is active on the client side.
	 */
	int port;

}
