package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

/**
 * Native implementation of the SRVEVT tag handler.
 */
class NetSrvEvtHandler extends NetAbstractHandler {

	/**
	 * Create a new NetSrvEvtHandler.
	 * @param ps printstream to show result, in most cases this is System.out
	 * @param tgmNetwork TGM network if exists null otherwise
	 */
	public NetSrvEvtHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
		super(ps, tgmNetwork);
	}

	/**
	 * @return the name 
	 */
	String getName() {
		return name;
	}

	/**
	 * Open the tag, this is called when the tag is opened, it is intented to
	 * handle the attributs.
	 * @param attributs attributs of the SRVEVT tag
	 * @exception Exception if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
		int nbAttr = attributs.getLength();
		String attrName, attrValue;
		for (int index = 0; index < nbAttr; index++) {
			attrName = attributs.getQName(index);
			attrValue = attributs.getValue(index);

			// The attribute name is matched without regard to case, unlike in NetSrvHisHandler.
			if (attrName.equalsIgnoreCase("NAME")) {
				// If NAME appears more than once, the last value wins; without NAME, the name
				// stays null.
				name = attrValue;
			}
		}
	}

	/**
	 * Nothing to do when the tag is closed.
	 */
	public void CloseTag() {
	}

	/**
	 * name used by the SRVEVT.
	 */
	String name;

}
