/*
 * Writes a small static table to a temporary file, runs the decoder's main on it with standard
 * output captured, and looks for the cycle list and the tree in the printed text.
 */
package cern.accsoft.timing.tgmserver.his;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder's main prints the BCD it decodes from a static table file: an SPS table of a two-telegram cycle on
 * USER 1 and a one-telegram cycle on USER 2.
 */
class StaticTableDecoderTest {

    @Test
    void mainPrintsTheCyclesOfTheTable(@TempDir Path dir) throws Exception {
        // This runs first so the TGM can fetch its timing configuration before the decoder uses
        // it.
        TimingStandIns.start();
        Path table = dir.resolve("2.ID");
        Files.writeString(table, " Table ( TableId [ 2 ]\n"
                + " N ( Mch [ 3 ] G [ 1 1 ] G [ 2 1 ] ) N ( Mch [ 3 ] G [ 1 2 ] G [ 2 2 ] )\n"
                + " Node ( N ( Mch [ 3 ] BeamId [ 1 ] Index [ 1 ] Durn [ 2 ] ) )\n"
                + " Node ( N ( Mch [ 3 ] BeamId [ 2 ] Index [ 2 ] Durn [ 1 ] ) ) )\n");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StaticTableDecoder.main(new String[] { table.toString() });
        } finally {
            // Standard output is restored in finally, so the output of later tests is not
            // swallowed even if main throws.
            System.setOut(stdout);
        }
        String text = printed.toString();
        assertTrue(text.contains("--->CYCLES\nSPS.LHC1.2 "), text);
        assertTrue(text.contains("\nSPS.SFTPRO1.1 "), text);
        assertTrue(text.contains("--->TREE\nN0 --> \nSPS.LHC1.2_0"), text);
    }
}
