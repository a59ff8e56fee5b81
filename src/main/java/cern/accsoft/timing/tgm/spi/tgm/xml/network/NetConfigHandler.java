package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Native implementation of the CONFIG tag handler.
 */
class NetConfigHandler extends NetAbstractHandler {

	/**
	 * version.
	 */
	private static final String VERSION = "1.";

	/**
	 * the tag for a single machine entry CONFIG.
	 */
	private static final String TAG_MACHINE = "MACHINE";

	/**
	 * the tag for the datas.
	 */
	private static final String TAG_DATAS = "DATAS";

	/**
	 * list of handlers for the list of machines.
	 */
	Vector<NetMachineHandler> vMchHdl = new Vector<NetMachineHandler>();

	/**
	 * decide if we should procees this tag and the embedded one.
	 */
	boolean decode = false;

	/**
	 * @param ps
	 *            printstream to show result, in most cases this is
	 *            System.out
	 * @param tgmNetwork
	 *            TGM network if exists null otherwise
	 */
	public NetConfigHandler(final PrintStream ps, final TgmStdNetwork tgmNetwork) {
		// tgmNetwork receives the machines when the tag closes, so it must be non-null for a
		// decoded CONFIG.
		super(ps, tgmNetwork);
	}

	/**
	 * @param attributs
	 *            attributs of the CONFIG tag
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
			// Check if the current version is compatible

			if (attrName.equalsIgnoreCase("VERSION")) {
				// The match is by prefix: "1.4" decodes, "2.0" does not. A value shorter than
				// VERSION makes substring throw, and any other attribute leaves decode unchanged,
				// so a CONFIG without VERSION is skipped entirely.
				decode = VERSION.equals(attrValue.substring(0, VERSION.length()));
			}
		}
	}

	/**
	 * @exception Exception
	 *                if any error occurs during processing
	 */
	public void CloseTag() throws Exception {
		// An undecoded CONFIG adds nothing to the network.
		if (!decode) {
			return;
		}
		// Reset so a second CONFIG tag must carry its own compatible VERSION.
		decode = false;
		// Create the array of machines
		TgmMachineSI[] mchs = new TgmMachineSI[vMchHdl.size()];
		// All machines are built first, so that client and injector names can refer to machines
		// declared later in the file.
		int i = 0;
		for (NetMachineHandler mh : vMchHdl) {
			mchs[i++] = mh.getMachine();
		}

		Iterator<NetMachineHandler> ite = vMchHdl.iterator();
		NetMachineHandler mh;
		// Set the array of client and injector
		TgmMachine[] clients;
		TgmMachine[] injectors;
		// mchs and vMchHdl share the same order, so index i matches the handler mh.
		i = 0;
		while (ite.hasNext()) {
			mh = ite.next();
			clients = namesToMachines(mchs, mh.getClients());
			injectors = namesToMachines(mchs, mh.getInjectors());
			// A null array here means the machine had no CLIENTS or INJECTORS attribute, or an
			// empty list.
			mchs[i].setRelationship(injectors, clients);
			tgmNetwork.addMachine(mchs[i++]);
		}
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
		// Without a compatible VERSION, every element inside CONFIG is ignored.
		if (!decode) {
			return;
		}

		if (nestedHandler != null) {
			nestedHandler.startElement(namespaceURI, localName, qName, attributs);
		} else {
			// Tags other than MACHINE and DATAS at this level open no handler and are ignored,
			// along with their attributes.
			if (qName.equalsIgnoreCase(TAG_MACHINE)) {
				try {
					nestedHandler = new NetMachineHandler(out, tgmNetwork);
					nestedHandler.setDocumentLocator(locator);
					// The handler is stored before OpenTag runs, so a MACHINE that fails to open
					// is still in the list.
					vMchHdl.addElement((NetMachineHandler) nestedHandler);
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_MACHINE + " tag", ex);
				}
			} else if (qName.equalsIgnoreCase(TAG_DATAS)) {
				try {
					nestedHandler = new NetDatasHandler(out, tgmNetwork);
					nestedHandler.setDocumentLocator(locator);
					nestedHandler.OpenTag(attributs);
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_MACHINE + " tag", ex);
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
		if (!decode) {
			return;
		}

		if (nestedHandler != null) {
			// Only the closing MACHINE or DATAS tag ends the nested handler; any other end tag
			// goes to that handler.
			if (qName.equalsIgnoreCase(TAG_MACHINE)) {
				try {
					nestedHandler.CloseTag();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_MACHINE + " tag", ex);
				}
				nestedHandler = null;
			} else if (qName.equalsIgnoreCase(TAG_DATAS)) {
				try {
					nestedHandler.CloseTag();
				} catch (Exception ex) {
					throw new SAXException("Error processing " + TAG_MACHINE + " tag", ex);
				}
				nestedHandler = null;
			} else {
				nestedHandler.endElement(namespaceURI, localName, qName);
			}
		}

	}

	/**
	 * @param mchs
	 *            the machine list
	 * @param names
	 *            names of the machine
	 * @return the machines matching the names, null if no names are given
	 * @throws Exception
	 *             if an error occurs during processing
	 */
	private TgmMachine[] namesToMachines(final TgmMachine[] mchs, final String[] names) throws Exception {
		// Null or empty names give null, not an empty array.
		if (names == null || names.length == 0) {
			return null;
		}

		if (mchs == null) {
			throw new Exception("The list of machine is empty");
		}

		TgmMachine[] ret;
		int length = names.length;
		ret = new TgmMachine[length];
		for (int i = 0; i < length; i++) {
			// The first machine with an exactly matching name wins; the comparison is
			// case-sensitive, and duplicate names resolve to the first one.
			for (int j = 0; j < mchs.length; j++) {
				if (mchs[j].getName().equals(names[i])) {
					ret[i] = mchs[j];
					break;
				}
			}
			// Every name must resolve; one unknown name fails the whole CONFIG.
			if (ret[i] == null) {
				throw new Exception("Unknown machine " + names[i]);
			}
		}
		return ret;
	}

}
