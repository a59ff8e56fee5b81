package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The main reads the distribution files named by TGM_EVT_DIST_XML_FILE from the class path and prints the readers and
 * ethernets of the OPER one.
 */
class DataDistConfigTest {

    @Test
    void mainPrintsTheReadersOfTheOperFile() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so everything main prints is in the buffer when it returns.
        System.setOut(new PrintStream(printed, true));
        try {
            DataDistConfig.main(new String[0]);
        } finally {
            // Restored even if main throws, so later tests print to the real stdout.
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text.contains("Name=DTM_SOCKET_SPS ClassName=cern.accsoft.timing.tgm.spi.tgm.readers.dtm.EvtDistDtmSocket"),
                text);
        assertTrue(text.contains("PORT=16016"), text);
        assertTrue(text.contains("<Machine> Name=SPS DefaultReader=DTM_SOCKET_SPS"), text);
    }
}
