/*
 * Loads the event-distribution XML once into a lazily created shared instance, then tells the
 * local host which reader to use for a given machine name. The constructor takes the file from a
 * system property, read as a classpath resource, or else from the default file name. It parses the
 * file with SAX through a chain of handlers that are given this instance and fill its
 * package-private lists. getEvtDistReader matches the local address to an Ethernet entry, asks
 * that entry for a reader name by host and machine, then returns the reader with that name with
 * the Ethernet entry attached. Parse errors are printed rather than thrown, so the instance may
 * hold partial or no data.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmProperties;
import cern.accsoft.timing.tgm.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DataDistConfig  {

	/**
	 * Key is the enum constant's name; main sets it to pick which file the next new instance
	 * reads.
	 */
	public final static String TgmEvtDistFilePropName	= TgmProperties.TGM_EVT_DIST_XML_FILE.name();

	// Data deployed depending its ethernet network.
	ArrayList<DataDistEth>    dataDistEthList    	= new ArrayList<DataDistEth>();

	// Reader parameters.
	ArrayList<DataDistReader> dataDistReaderList 	= new ArrayList<DataDistReader>();
	// Class parameters.
	Hashtable<String, String> classDefs    			= new Hashtable<String, String>();

	// Config file accessor.
	private static DataDistConfig instance    = null;

	/**
	 * Constructor.
	 * Creating a configuration.
	 */
	private DataDistConfig() {
		// Created before parsing, with System.err for messages and this object as the target, so
		// every parse event writes into the instance being built.
		EvtDistMainHandler evtDistHandler = new EvtDistMainHandler(System.err, this);
		try {

		    URL url =  null;
		    String propValue = null;
		    try {
		    	// Any exception from reading the property, such as a SecurityException, is
		    	// ignored; propValue stays null and the default file is used.
		    	propValue = System.getProperty(TgmProperties.TGM_EVT_DIST_XML_FILE.name());
		    } catch (Exception ex) {
		    }
		    if ( propValue != null ) {
		    	// Class.getResource reads a leading '/' from the classpath root, so
		    	// "/OPER/TgmDistribution.xml" is found there; a name without '/' is looked up next
		    	// to this class's package.
		    	url = DataDistConfig.class.getResource(propValue);
			    if (url == null) {
			    	// A property that is set but cannot be resolved does not fall back to the
			    	// default file; the exception is caught below and the instance stays empty.
			    	throw new TgmIOErrorException("Cannot access ressouce for file " + propValue);
			    }
		    }

		    // Determine which file we want to read
		    if (url == null) {
		        // Default file, used only when the property is absent.
		        url = Util.getValidURL("TgmDistribution.xml");
		    }
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    // Do not resolve external entities.
		    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    // With both entity features off, the parser does not fetch entities that the document
		    // refers to.
		    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    SAXParser  saxParser = spf.newSAXParser();
		    XMLReader  saxReader = saxParser.getXMLReader();

		    saxReader.setContentHandler(evtDistHandler);
		    // Parsing is synchronous, so the lists are filled when the constructor returns.
		    saxReader.parse(url.toString());

		} catch (SAXException | ParserConfigurationException | IOException | TgmIOErrorException ex) {
			// The failure is only printed; getInstance still returns the object with whatever was
			// filled before the error.
			ex.printStackTrace();

		}
	}

	/**
	 * Get a DataDistConfig instance.<br>
	 * @return instance.
	 */
	public static synchronized DataDistConfig getInstance() {
		// synchronized, so concurrent first calls build a single instance; the file is read once
		// unless main resets the field.
		if (instance == null) {
			instance = new DataDistConfig();
		}
		return (instance);
	}

	/**
	 * Get the Ethernet objet corresponding to an inet address.
	 * @param inetAddr  Ethernet address.
	 * @return          Ethernet object.
	 */
	private DataDistEth getEthNetwork(InetAddress inetAddr) {

		String inet = inetAddr.getHostAddress();

		// The first matching entry in document order wins; an entry with no mask matches any
		// address, so entries after it are never reached.
		for (DataDistEth ed : dataDistEthList) {
			if (ed.containsHostAddr(inet)) {
				return ed;
			}
		}
		// No network matched; getEvtDistReader turns this into an exception.
		return null;
	}

	/**
	 * Get a DataDistReader for a given machine name.
	 * @param mchName  Machine name.
	 * @return         Reader.
	 * @throws TgmIOErrorException
	 */
	public synchronized DataDistReader getEvtDistReader(String mchName) throws TgmIOErrorException {

		try {

			// Get Inet address.
			InetAddress inet   = InetAddress.getLocalHost();
			// The host name selects Hosts entries, while the address selected the network.
			String      hostname = inet. getHostName();

			// Get Ethernet object.
			DataDistEth dataDistEth = getEthNetwork(inet);
			if (dataDistEth == null) {
				throw new TgmIOErrorException("Cannot get Ethernet network data for host : " + hostname);
			}

			// Get reader name.
			String readerName = dataDistEth.getEvtDistReaderName(hostname, mchName);
			// Null means no Machine entry in this network has that machine name.
			if (readerName == null) {
				throw new TgmIOErrorException("Cannot get Tgm reader name for host : " + hostname);
			}

			// Check reader name.
			for (DataDistReader dr : dataDistReaderList) {
				// The first reader with an equal name is returned. The same shared object gets its
				// Ethernet entry overwritten on each call; synchronized keeps concurrent calls
				// from interleaving here.
				if (readerName.equals(dr.readerName)) {
					// Set Ethernet object.
					dr.setDataDistEth(dataDistEth);
					// return reader.
					return (dr);
				}
			}

			// Unknown reader.
			throw new TgmIOErrorException("Unknown TgmReader : " + readerName);


		} catch (UnknownHostException ex) {
			// Wraps the failure to resolve the local host so callers see only TgmIOErrorException.
			throw new TgmIOErrorException("Can't get local host name", ex);
		}
	}

	/**
	 * Return the data as a string.
	 * @return data configuration.
	 */
	public String toString() {

		// Output lists readers, then Ethernet entries, each group between an opening and a closing
		// marker line.
		StringBuffer sb = new StringBuffer();

		// Trace data.
		sb.append("<Readers>").append('\n');

		for (DataDistReader rd : dataDistReaderList) {
			sb.append(rd.toString());
		}
		sb.append("<Readers/>").append('\n');


		sb.append("<Ethernets>").append('\n');

		for (DataDistEth ed : dataDistEthList) {
			sb.append(ed.toString());
		}
		sb.append("<Ethernets/>").append('\n');

		return sb.toString();
	}

	/**
	 *                                     Test
	 **************************************************************************************/

	public static void main(String[] args) {




		// Test: each block sets the property, builds a new instance and prints it; resetting
		// instance to null between blocks forces the next getInstance to re-read the chosen file.
		System.setProperty(DataDistConfig.TgmEvtDistFilePropName, "/OPER/TgmDistribution.xml");

		// The mode printed in the banner comes from Util.getEnvMode, not from the property just
		// set.
		DataDistConfig myInstance = DataDistConfig.getInstance();
		System.out.println("####################### " + Util.getEnvMode() + " deployed  ############################\n");
		System.out.println(myInstance);

		// RAZ instance
		instance = null;

		System.setProperty(DataDistConfig.TgmEvtDistFilePropName, "/CLN4/TgmDistribution.xml");

		myInstance =  DataDistConfig.getInstance();
		System.out.println("####################### CLN4 ############################\n");
		System.out.println(myInstance);

		// RAZ instance
		instance = null;

		System.setProperty(DataDistConfig.TgmEvtDistFilePropName, "/OPER/TgmDistribution.xml");

		myInstance =  DataDistConfig.getInstance();
		System.out.println("######################### OPER ############################\n");
		System.out.println(myInstance);


		// RAZ instance
		instance = null;

		System.setProperty(DataDistConfig.TgmEvtDistFilePropName, "/DEV/TgmDistribution.xml");

		myInstance =  DataDistConfig.getInstance();
		System.out.println("######################### DEV ############################\n");
		System.out.println(myInstance);

	}

}
