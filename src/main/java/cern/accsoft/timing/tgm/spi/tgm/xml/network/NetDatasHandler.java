package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

/**
 * Native implementation of the DATAS tag handler.
 */
public class NetDatasHandler extends NetAbstractHandler {

	/**
	 * Create a new NetDatasHandler.
	 * @param ps printstream to show result, in most cases this is System.out
	 * @param tgmNetwork TGM network if exists null otherwise
	 */
	public NetDatasHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
		super(ps, tgmNetwork);
	}

	/**
	 * Open the tag, this is called when the tag is opened, it is intented to
	 * handle the attributs.
	 * @param attributs attributs of the DATAS tag
	 * @exception Exception if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
		int nbAttr = attributs.getLength();
		String attrName, attrValue;
		String netDesc = null;
		// -1 marks an ID or BPWIDTH attribute that is absent.
		int netBPWidth = -1;
		int netId = -1;
		for (int index = 0; index < nbAttr; index++) {
			attrName = attributs.getQName(index);
			attrValue = attributs.getValue(index);
			try {
				if (attrName.equalsIgnoreCase("BPWIDTH")) {
					netBPWidth = Integer.parseInt(attrValue);
					// continue skips the DESC check for attributes already handled.
					continue;
				} else if (attrName.equalsIgnoreCase("ID")) {
					netId = Integer.parseInt(attrValue);
					continue;
				}
			} catch (NumberFormatException ex) {
				throw new Exception(locator.getSystemId() + " line " + locator.getLineNumber() + ":Bad conversion String to number", ex);
			}
			if (attrName.equalsIgnoreCase("DESC")) {
				netDesc = attrValue;
			}
		}
		// The network description is set as soon as DATAS opens; its content and child tags are
		// not read.
		tgmNetwork.setDescription(netDesc, netId, netBPWidth);
	}

}
