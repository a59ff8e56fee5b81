/*
 * Checks which .str files OpticExtractorByID returns for an optic number. A settings server
 * started once for the class holds two optics: 7 with overrides and 8 with none.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.remoting.rmi.RmiServiceExporter;

import standin.lsa.LsaServer;

/** OpticExtractorByID asks the settings stand-in's optics service on loopback, through ServiceLocator's 3-tier RMI proxy. */
class OpticExtractorByIDTest {

    /**
     * Static so the class-level setup can write the optics file before any test runs.
     */
    @TempDir
    static Path dir;

    private static List<RmiServiceExporter> lsaServer;

    @BeforeAll
    static void startOpticServer() throws Exception {
        Path optics = Files.writeString(dir.resolve("optics.txt"),
                "optic | 7 | seven | a.str | b.str & reset-bump.str & c.str\noptic | 8 | eight | a.str |\n");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        lsaServer = LsaServer.export(optics, port);
        // Set after the export, so this JVM's service lookups go to the server on the port just
        // chosen.
        System.setProperty("lsa.server", "lhc");
        System.setProperty("lsa.server.rmiport", String.valueOf(port));
    }

    @AfterAll
    static void stopOpticServer() throws Exception {
        for (RmiServiceExporter exporter : lsaServer) {
            exporter.destroy();
        }
    }

    @Test
    void baseFileFirstThenOverridesWithoutResetBumps() throws Exception {
        assertEquals(List.of("a.str", "b.str", "c.str"), new OpticExtractorByID().getStrFiles(7));
    }

    @Test
    void opticWithoutOverridesHasNoStrFiles() {
        // Optic 8's override field is empty, and the extractor reports that as
        // NoSuchFieldException rather than as an empty list.
        NoSuchFieldException e = assertThrows(NoSuchFieldException.class, () -> new OpticExtractorByID().getStrFiles(8));
        assertEquals("No .str files found", e.getMessage());
    }
}
