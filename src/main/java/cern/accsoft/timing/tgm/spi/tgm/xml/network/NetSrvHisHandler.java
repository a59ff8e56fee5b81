package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

/**
 * Native implementation of the SRVHIS tag handler.
 */
class NetSrvHisHandler extends NetAbstractHandler {

	/**
	 * Create a new NetSrvHisHandler.
	 * @param ps printstream to show result, in most cases this is System.out
	 * @param tgmNetwork TGM network if exists null otherwise
	 */
	public NetSrvHisHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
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
	 * @param attributs attributs of the SRVHIS tag
	 * @exception Exception if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
		int nbAttr = attributs.getLength();
		String attrName, attrValue;
		for (int index = 0; index < nbAttr; index++) {
			attrName = attributs.getQName(index);
			attrValue = attributs.getValue(index);

			// The match is case-sensitive here, so a "name" attribute is ignored and the name
			// stays null.
			if (attrName.equals("NAME")) {
				// If NAME appears more than once, the last value wins.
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
	 * name used by the SRVHIS.
	 */
	String name;
}
