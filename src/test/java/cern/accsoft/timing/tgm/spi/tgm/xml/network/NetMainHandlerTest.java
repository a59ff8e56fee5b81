/*
 * Parses a one-machine network file with a plain SAX reader and NetMainHandler, and checks that a
 * bad COUPLING attribute fails the parse with the file and line in the message.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.timing.tgm.spi.tgm.TgmStdNetwork;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A network file that breaks the MACHINE tag's own check ends the parse with the check's message and the place of
 * the tag, as TgmNetworkHandler parses it.
 */
class NetMainHandlerTest {

    @Test
    void wrongCouplingIsReportedWithItsFileAndLine(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("TgmNetwork.xml");
        Files.writeString(file, "<?xml version=\"1.0\"?>\n<CONFIG VERSION=\"1.0\">\n"
                + "  <MACHINE NAME=\"SPS\" ID=\"3\" TGMMODE=\"CYCLE\" COUPLING=\"TIGHT\"/>\n</CONFIG>\n");
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new NetMainHandler(System.err, new TgmStdNetwork("LIC")));

        SAXException ex = assertThrows(SAXException.class, () -> reader.parse(file.toUri().toString()));
        // The check's message is on the innermost cause, so the loop walks the cause chain to its
        // end.
        Throwable check = ex;
        while (check.getCause() != null) {
            check = check.getCause();
        }
        assertEquals(file.toUri() + " line 3:Should be STRONG or LOOSE for COUPLING mode", check.getMessage());
    }
}
