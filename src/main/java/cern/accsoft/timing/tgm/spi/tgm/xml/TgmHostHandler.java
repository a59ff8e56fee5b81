package cern.accsoft.timing.tgm.spi.tgm.xml;

import cern.accsoft.timing.tgm.spi.EthServerSI;
import cern.accsoft.timing.tgm.spi.tgm.EthServer;
import cern.accsoft.timing.tgm.spi.tgm.TgmStd;

import java.io.PrintStream;

import org.xml.sax.Attributes;

/**
 * <P>
 * This class references an XML SAX handler for a TgmStd object <BR>
 */
class TgmHostHandler extends TgmAbstractHandler {
    /**
     * Ethernet object
     */
    EthServerSI host = null;

    /**
     * Server name
     */
    String name;

    /**
     * Services mask
     */
    byte services = 0;

	/**
	 * Constructor.
	 *
	 * @param ps output stream
	 * @param tgmStd the TGM
	 */
    public TgmHostHandler(final PrintStream ps, final TgmStd tgmStd) {
        super(ps, tgmStd);
    }

    ///////////////////////////////////////////////////////////////////////
    // Accesors
    //////////////////////////////////////////////////////////////////////

    /**
     * Accesor
     *
     * @return Ethernet object
     */
    EthServerSI getHost() {
        return host;
    }

    ///////////////////////////////////////////////////////////////////////
    // Method called when a new tag is open or closed
    //////////////////////////////////////////////////////////////////////

    /**
     * Process tag attributes
     *
     * @param attributs Tag attributes
     * @throws Exception If an error occurs
     */
    @Override
    public void OpenTag(final Attributes attributs) throws Exception {
        //
        // Processing attributes
        //
        final int nbAttr = attributs.getLength();
        for (int index = 0; index < nbAttr; index++) {
            final String attrName = attributs.getQName(index);
            final String attrValue = attributs.getValue(index);

            // NAME
            if (attrName.equalsIgnoreCase("NAME")) name = attrValue;

                // PRV_EVT_DIST
            else if (attrName.equalsIgnoreCase("PRV_EVT_DIST")) {
                // Each service set to YES sets its own bit in services: 1, 2, 4, 8. For example,
                // YES on PRV_HIST and PRV_HTTP gives 2 | 8 = 10. NO leaves the bit clear; any
                // other value is an error.
                if (attrValue.equalsIgnoreCase("YES")) services |= 1;
                else if (!attrValue.equalsIgnoreCase("NO"))
                    throw new Exception("Bad service value " + locator.getLineNumber()
                        + "." + locator.getColumnNumber());
            }

            // PRV_HIST
            else if (attrName.equalsIgnoreCase("PRV_HIST")) {
                if (attrValue.equalsIgnoreCase("YES")) services |= 2;
                else if (!attrValue.equalsIgnoreCase("NO"))
                    throw new Exception("Bad service value " + locator.getLineNumber()
                        + "." + locator.getColumnNumber());
            }

            // PRV_EVT
            else if (attrName.equals("PRV_EVT")) {
                // Unlike the other attributes, this name is compared case-sensitively, so
                // "prv_evt" is ignored.
                if (attrValue.equalsIgnoreCase("YES")) services |= 4;
                else if (!attrValue.equalsIgnoreCase("NO"))
                    throw new Exception("Bad service value " + locator.getLineNumber()
                        + "." + locator.getColumnNumber());
            }

            // PRV_HTTP
            else if (attrName.equalsIgnoreCase("PRV_HTTP")) {
                if (attrValue.equalsIgnoreCase("YES")) services |= 8;
                else if (!attrValue.equalsIgnoreCase("NO"))
                    throw new Exception("Bad service value " + locator.getLineNumber()
                        + "." + locator.getColumnNumber());
            }
        }
    }

    /**
     * Method called when a tag is closed
     */
    @Override
    public void CloseTag() {
        // A host without NAME is built with a null name; services stays 0 when no flag says YES.
        host = new EthServer(name, services);
    }

}
