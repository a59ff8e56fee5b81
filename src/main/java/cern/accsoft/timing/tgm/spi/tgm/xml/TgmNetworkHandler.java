package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.tgm.TgmStd;
import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;
import cern.accsoft.timing.tgm.spi.tgm.xml.network.NetMainHandler;
import cern.accsoft.timing.tgm.util.Util;

import java.io.PrintStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
class TgmNetworkHandler extends TgmAbstractHandler {
	/**
	 * Pointer on the standard network
	 */
	private TgmStdNetwork tgmNetwork;

	/**
	 * Constructor.
	 *
	 * @param ps
	 *            Print stream for message errors
	 * @param tgmStd
	 *            the TGM
	 */
	public TgmNetworkHandler(final PrintStream ps, final TgmStd tgmStd) {
		super(ps, tgmStd);
	}

	// /////////////////////////////////////////////////////////////////////
	// Method called when a new tag is open or closed
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Process open tag attributes
	 *
	 * @param attributs
	 *            Attributes
	 * @throws Exception
	 *             If an error occurs.
	 */
	@Override
	public void OpenTag(final Attributes attributs) throws Exception {
		// ///////////////////////////////
		// Processing attributes
		// ///////////////////////////////
		final int nbAttr = attributs.getLength();
		for (int index = 0; index < nbAttr; index++) {
			final String attrName = attributs.getQName(index);
			final String attrValue = attributs.getValue(index);

			// NAME
			if (attrName.equalsIgnoreCase("NAME")) {
				// !!! Note !!!
				// Create instance only here else in the constructor to be sure
				// that
				// NAME attribute is known
				tgmNetwork = new TgmStdNetwork(attrValue);

				// Network parse errors go to System.err, not to the stream this handler was given.
				final NetMainHandler tgmHandler = new NetMainHandler(
						System.err, tgmNetwork);

				// Open file
				final URL url = Util.getValidURL(attrValue + "/TgmNetwork.xml");

				// Obtain a XML SAX parser instance
				final XMLReader saxReader = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				// Do not resolve external entities
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// Together with the line before, this stops the nested parse from loading external
				// general and parameter entities.
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxReader.setContentHandler(tgmHandler);
				// The parse is synchronous and fills tgmNetwork before OpenTag returns; a parse or
				// URL error propagates out of OpenTag.
				saxReader.parse(url.toString());
			}
		}

	}

	/**
	 * Method called when a tag is closed
	 *
	 * @throws Exception
	 *             If an error occurs.
	 */
	@Override
	public void CloseTag() throws Exception {
		// Add the network in the TGM Object
		tgm.addNetwork(tgmNetwork);
	}

}
