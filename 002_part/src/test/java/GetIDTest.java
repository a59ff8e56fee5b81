import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.remoting.rmi.RmiServiceExporter;

import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;
import standin.lsa.LsaServer;

/**
 * The whole job through GetID's main, in a child JVM (ServiceLocator and the TGM keep their state per JVM), against
 * the timing stand-ins (ENG 3750, OPTID 7) and the settings stand-in on loopback.
 */
class GetIDTest {

    @TempDir
    Path dir;

    @Test
    void writesTheStrengthCallsOfTheOpticInTheTelegram() throws Exception {
        TimingStandIns.start();
        Path optics = Files.writeString(dir.resolve("optics.txt"), "optic | 7 | seven | a.str | b.str & reset-bump.str & c.str\n");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<RmiServiceExporter> lsaServer = LsaServer.export(optics, port);
        Path out = Files.createDirectory(dir.resolve("out"));
        String model = dir.resolve("model").resolve("job.madx").toString();
        Process getId = null;
        try {
            getId = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dmgt.jmx.enable=false", "-Dhttp.proxyHost=127.0.0.1",
                    "-Dhttp.proxyPort=" + System.getProperty("http.proxyPort"), "-Dlsa.server.name=localhost",
                    "-Dlsa.server.rmiport=" + port, "-cp", System.getProperty("java.class.path"),
                    "GetID", model, out + File.separator)
                    .redirectErrorStream(true).redirectOutput(dir.resolve("getid.log").toFile()).start();
            assertTrue(getId.waitFor(60, TimeUnit.SECONDS), "GetID did not end within 60 s");
            assertEquals(0, getId.exitValue(), () -> read(dir.resolve("getid.log")));
        } finally {
            if (getId != null) {
                getId.destroyForcibly();
            }
            for (RmiServiceExporter exporter : lsaServer) {
                exporter.destroy();
            }
        }
        String folder = dir.resolve("model") + "/";
        assertEquals(List.of("! OPTIC_ID 7  ", "! Used optic directory " + model, "! The enery when created: 450.0",
                "call, file = \"" + folder + "a.str\";", "call, file = \"" + folder + "b.str\";",
                "call, file = \"" + folder + "c.str\";"), Files.readAllLines(out.resolve("modifiers.madx")));
    }

    @Test
    void oneArgumentOnlyPrintsUsage() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GetID.main(new String[] {dir.toString()});
        } finally {
            System.setOut(stdout);
        }
        assertEquals("It needs two inputs. 1 = path to model. 2 = output path", printed.toString().trim());
    }

    private static String read(Path log) {
        try {
            return Files.readString(log);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
