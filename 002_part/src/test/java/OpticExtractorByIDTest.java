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

import standin.lsa.OpticServer;

/** OpticExtractorByID asks the optics stand-in on loopback, through ServiceLocator's 3-tier RMI proxy. */
class OpticExtractorByIDTest {

    @TempDir
    static Path dir;

    private static RmiServiceExporter opticServer;

    @BeforeAll
    static void startOpticServer() throws Exception {
        Path optics = Files.writeString(dir.resolve("optics.txt"),
                "7 | seven | a.str | b.str & reset-bump.str & c.str\n8 | eight | a.str |\n");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        opticServer = OpticServer.export(optics, port);
        System.setProperty("lsa.server", "lhc");
        System.setProperty("lsa.server.rmiport", String.valueOf(port));
    }

    @AfterAll
    static void stopOpticServer() throws Exception {
        opticServer.destroy();
    }

    @Test
    void baseFileFirstThenOverridesWithoutResetBumps() throws Exception {
        assertEquals(List.of("a.str", "b.str", "c.str"), new OpticExtractorByID().getStrFiles(7));
    }

    @Test
    void opticWithoutOverridesHasNoStrFiles() {
        NoSuchFieldException e = assertThrows(NoSuchFieldException.class, () -> new OpticExtractorByID().getStrFiles(8));
        assertEquals("No .str files found", e.getMessage());
    }
}
