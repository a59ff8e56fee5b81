package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdMachine;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Native implementation of the MACHINE tag handler.
 */
class NetMachineHandler extends NetAbstractHandler {

	/**
	 * the tag for the file description EVTDIST.
	 */
	private static final String TAG_EVENT_DIST = "EVTDIST";

	/**
	 * the tag for the file description SRVEVT.
	 */
	private static final String TAG_SERVER_EVT = "SRVEVT";

	/**
	 * the tag for the file description SRVHIS.
	 */
	private static final String TAG_SERVER_HIS = "SRVHIS";

	/**
	 * the TgmMachine read.
	 */
	TgmMachineSI mch;

	/**
	 * description in the tgmNetwork.
	 */
	String mchDesc;

	/**
	 * name of the machine used in the tgmNetwork.
	 */
	String mchName;

	/**
	 * flag giving the status of the operation in the tgmNetwork.
	 */
	boolean mchOper;

	/**
	 * id of the machine in the tgmNetwork.
	 */
	short mchId;

	/**
	 * mode used by the machine.
	 */
	byte mchMode;

	/**
	 * the list of clients.
	 */
	String[] mchClients;

	/**
	 * the list of injectors.
	 */
	String[] mchInjectors;

	/**
	 * coupling used by the machine, 0 for STRONG or 1 for LOOSE.
	 */
	byte mchCoupling;

	/**
	 * flag giving if the machine is manipuilating variable super cycle.
	 */
	boolean mchTgmVar;

	/**
	 * priority of the machine.
	 */
	short mchPrio;

	/**
	 * name of the EVTSERVER.
	 */
	String srvEvtName;

	/**
	 * name of the HISTORYSERVER.
	 */
	String srvHisName;

	/**
	 * port number used by the event receiver program.
	 */
	int distEvtPort;

	/**
	 * command used to create the listening proces.
	 */
	String evtDistCmd;

	/**
	 * @param ps
	 *            printstream to show result, in most cases this is
	 *            System.out
	 * @param tgmNetwork
	 *            TGM network if exists null otherwise
	 */
	public NetMachineHandler(final java.io.PrintStream ps, final TgmStdNetwork tgmNetwork) {
		super(ps, tgmNetwork);
	}

	/**
	 * @return the MachineSI object
	 */
	TgmMachineSI getMachine() {
		return mch;
	}

	/**
	 * @return the array of clients
	 */
	public String[] getClients() {
		return mchClients;
	}

	/**
	 * @return the array of injectors
	 */
	public String[] getInjectors() {
		return mchInjectors;
	}

	/**
	 * 
	 * @param attributs
	 *            attributs of the MACHINE tag
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void OpenTag(final org.xml.sax.Attributes attributs) throws Exception {
		int nbAttr = attributs.getLength();
		String attrName;
		String attrValue;
		for (int index = 0; index < nbAttr; index++) {
			attrName = attributs.getQName(index);
			attrValue = attributs.getValue(index);
			try {
				if (attrName.equalsIgnoreCase("PRIO")) {
					// PRIO and ID must fit in a short, -32768 to 32767; a value such as "40000"
					// fails with the conversion error.
					mchPrio = Short.parseShort(attrValue);
					// continue keeps numeric attributes out of the string checks below.
					continue;
				} else if (attrName.equalsIgnoreCase("ID")) {
					mchId = Short.parseShort(attrValue);
					continue;
				}
			} catch (NumberFormatException ex) {
				throw new Exception(getLocation() + ":Bad conversion String to number", ex);
			}

			// Absent attributes keep the field defaults: null strings, false, and 0.
			if (attrName.equalsIgnoreCase("NAME")) {
				mchName = attrValue;
			} else if (attrName.equalsIgnoreCase("DESC")) {
				mchDesc = attrValue;
			} else if (attrName.equalsIgnoreCase("TGMMODE")) {
				mchMode = strToTgmMode(attrValue);
			} else if (attrName.equalsIgnoreCase("OPER")) {
				mchOper = strToBoolean(attrValue);
			} else if (attrName.equalsIgnoreCase("COUPLING")) {
				mchCoupling = strToCoupling(attrValue);
			} else if (attrName.equalsIgnoreCase("TGMVAR")) {
				mchTgmVar = strToBoolean(attrValue);
			} else if (attrName.equalsIgnoreCase("CLIENTS")) {
				// The list is split on commas only, so "A, B" yields "A" and " B", and the space
				// will not match a machine named "B".
				mchClients = strToMachines(attrValue);
			} else if (attrName.equalsIgnoreCase("INJECTORS")) {
				mchInjectors = strToMachines(attrValue);
			}
		}
	}

	/**
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void CloseTag() throws Exception {
		// The machine is built only when MACHINE closes, so attributes and the values from child
		// tags must all be collected first.
		mch = new TgmStdMachine(mchName, mchDesc, mchId, mchPrio, mchTgmVar, mchCoupling, mchOper, mchMode);
		
		// These values come from the EVTDIST, SRVEVT and SRVHIS child tags, which must close
		// before MACHINE does.
		mch.setEventRxPort(distEvtPort);
		mch.setEvtDistCmd(evtDistCmd);
		mch.setSrvEvtName(srvEvtName);
		mch.setSrvHistName(srvHisName);
	}

	/**
	 * @param namespaceURI
	 *            the namespace URI
	 * @param localName
	 *            local name
	 * @param qName
	 *            q-name
	 * @param attributs
	 *            the list of attributes
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes attributs) throws SAXException {
		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		} else {
			// Other child tags open no handler and are ignored.
			if (qName.equalsIgnoreCase(TAG_EVENT_DIST)) {
				nestedHandler = new NetEvtDistHandler(out, tgmNetwork);
				nestedHandler.setDocumentLocator(locator);
				try {
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_EVENT_DIST + " tag", ex);
				}
			} else if (qName.equalsIgnoreCase(TAG_SERVER_EVT)) {
				nestedHandler = new NetSrvEvtHandler(out, tgmNetwork);
				try {
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_SERVER_EVT + " tag", ex);
				}
			} else if (qName.equalsIgnoreCase(TAG_SERVER_HIS)) {
				nestedHandler = new NetSrvHisHandler(out, tgmNetwork);
				try {
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_SERVER_HIS + " tag", ex);
				}
			}
		}
	}

	/**
	 * @param namespaceURI
	 *            the URI
	 * @param localName
	 *            the name
	 * @param qName
	 *            the qName
	 * @exception SAXException
	 *                if any error occurs during processing
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		if (nestedHandler != null) {
			if (qName.equalsIgnoreCase(TAG_EVENT_DIST)) {
				try {
					nestedHandler.CloseTag();
					// getCmd and getPort are read before nestedHandler is cleared below.
					evtDistCmd = ((NetEvtDistHandler) nestedHandler).getCmd();
					distEvtPort = ((NetEvtDistHandler) nestedHandler).getPort();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_EVENT_DIST + " tag", ex);
				}
				nestedHandler = null;
				return;
			} else if (qName.equalsIgnoreCase(TAG_SERVER_EVT)) {
				try {
					nestedHandler.CloseTag();
					srvEvtName = ((NetSrvEvtHandler) nestedHandler).getName();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_SERVER_EVT + " tag", ex);
				}
				nestedHandler = null;
				return;
			} else if (qName.equalsIgnoreCase(TAG_SERVER_HIS)) {
				try {
					nestedHandler.CloseTag();
					srvHisName = ((NetSrvHisHandler) nestedHandler).getName();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_SERVER_HIS + " tag", ex);
				}
				nestedHandler = null;
				return;
			}

			// The end tag of an unrecognised element reaches here and is forwarded to the open
			// nested handler.
			nestedHandler.endElement(namespaceURI, localName, qName);
		}
	}

	/**
	 * @param str
	 *            the YES or NO
	 * @return true if YES false otherwise
	 * @throws Exception
	 *             if an error occurs during processing
	 */
	private boolean strToBoolean(final String str) throws Exception {
		// The match ignores case, so "yes" and "Yes" count as true; any other value fails the
		// MACHINE tag.
		if (str.equalsIgnoreCase("YES")) {
			return true;
		} else if (str.equalsIgnoreCase("NO")) {
			return false;
		}
		throw new Exception(getLocation() + ":Should be YES or NO for a boolean value");
	}

	/**
	 * @param str
	 *            STRONG or LOOSE
	 * @return 0 for STRONG or 1 for LOOSE
	 * @throws Exception
	 *             if an error occurs during processing
	 */
	private byte strToCoupling(final String str) throws Exception {
		if (str.equalsIgnoreCase("STRONG")) {
			return 0;
		} else if (str.equalsIgnoreCase("LOOSE")) {
			return 1;
		}
		throw new Exception(getLocation() + ":Should be STRONG or LOOSE for COUPLING mode");
	}

	/**
	 * @param str
	 *            BP or CYCLE
	 * @return 0 for BP or 1 for CYCLE
	 * @throws Exception
	 *             if an error occurs during processing
	 */
	private byte strToTgmMode(final String str) throws Exception {
		if (str.equalsIgnoreCase("BP")) {
			return 0;
		}

		if (str.equalsIgnoreCase("CYCLE")) {
			return 1;
		}
		throw new Exception(getLocation() + ":Should be BP or CYCLE for TGMMODE");
	}

	/**
	 * @param str
	 *            the list of machines separated by a comma
	 * @return the list of machines
	 */
	private String[] strToMachines(final String str) {
		// An empty string gives an empty array, which namesToMachines then treats as no names.
		if (str == null) {
			return null;
		}

		Vector<String> v = new Vector<String>();
		StringTokenizer st = new StringTokenizer(str, ",");
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}

		String[] s = new String[v.size()];
		for (int j = 0; j < v.size(); j++) {
			s[j] = v.elementAt(j);
		}
		return s;
	}

	/**
	 * @return the parsed document and the line of the current tag
	 */
	private String getLocation() {
		return locator.getSystemId() + " line " + locator.getLineNumber();
	}

}
