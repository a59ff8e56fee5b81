/*
 * Runs GetID end to end and checks what it writes or prints. Each process test starts loopback
 * servers and launches java with this test's classpath and properties aimed at those servers. It
 * waits up to 60 seconds, then kills the child and stops the servers in finally. The last test
 * calls main in this JVM with System.out captured.
 */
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
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.remoting.rmi.RmiServiceExporter;

import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;
import standin.lsa.LsaServer;
import standin.timing.TgmConfigServer;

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
        // Optic 7 has the base file a.str, then overrides joined by "&". Among them is a
        // reset-bump file that the expected output leaves out.
        Path optics = Files.writeString(dir.resolve("optics.txt"), "optic | 7 | seven | a.str | b.str & reset-bump.str & c.str\n");
        int port;
        // Binding port 0 lets the system pick a free port, which is released again so the settings
        // server can export on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<RmiServiceExporter> lsaServer = LsaServer.export(optics, port);
        Path out = Files.createDirectory(dir.resolve("out"));
        String model = dir.resolve("model").resolve("job.madx").toString();
        Process getId = null;
        try {
            // http.proxyPort copies this JVM's property, and lsa.server.name and rmiport send the
            // child's settings lookups to the loopback server.
            getId = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dmgt.jmx.enable=false", "-Dhttp.proxyHost=127.0.0.1",
                    "-Dhttp.proxyPort=" + System.getProperty("http.proxyPort"), "-Dlsa.server.name=localhost",
                    "-Dlsa.server.rmiport=" + port, "-cp", System.getProperty("java.class.path"),
                    "GetID", model, out + File.separator)
                    .redirectErrorStream(true).redirectOutput(dir.resolve("getid.log").toFile()).start();
            assertTrue(getId.waitFor(60, TimeUnit.SECONDS), "GetID did not end within 60 s");
            // The message supplier reads the child's log only when the exit code is not 0.
            assertEquals(0, getId.exitValue(), () -> read(dir.resolve("getid.log")));
        } finally {
            if (getId != null) {
                // Kills the child if waitFor timed out; on a process that has already ended it
                // does nothing.
                getId.destroyForcibly();
            }
            for (RmiServiceExporter exporter : lsaServer) {
                exporter.destroy();
            }
        }
        // The call lines use the folder of the model file plus "/", not the output folder.
        String folder = dir.resolve("model") + "/";
        assertEquals(List.of("! OPTIC_ID 7  ", "! Used optic directory " + model, "! The enery when created: 450.0",
                "call, file = \"" + folder + "a.str\";", "call, file = \"" + folder + "b.str\";",
                "call, file = \"" + folder + "c.str\";"), Files.readAllLines(out.resolve("modifiers.madx")));
    }

    /** A configuration that names no telegram reader for LHC: GetID ends with the cause instead of waiting. */
    @Test
    void noTelegramReaderForLhcEndsWithTheCause() throws Exception {
        Path config = Paths.get(getClass().getResource("/tgm-config").toURI());
        Path copy = dir.resolve("tgm-config");
        try (Stream<Path> files = Files.walk(config)) {
            // Files.walk gives each directory before its contents, and Files.copy on a directory
            // creates it empty, so parents exist before their files are copied. A target that
            // already exists as a directory is skipped.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(config.relativize(file).toString());
                if (!Files.isDirectory(target)) {
                    Files.copy(file, target);
                }
            }
        }
        Path distribution = copy.resolve("data/cbcm/env/OPER/TgmDistribution.xml");
        // Only this exact entry text is removed; the rest of the copied configuration is served
        // unchanged.
        Files.writeString(distribution,
                Files.readString(distribution).replace("<MACHINE NAME=\"LHC\" DEFAULT_DIST=\"DTM_SOCKET\"/>", ""));
        // Port 0 lets the server pick a free port, and the child reaches it as its HTTP proxy.
        TgmConfigServer http = new TgmConfigServer(0, copy);
        Process getId = null;
        try {
            getId = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dmgt.jmx.enable=false", "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + http.getPort(),
                    "-cp", System.getProperty("java.class.path"), "GetID", dir.resolve("lhc.madx").toString(),
                    dir + File.separator)
                    .redirectErrorStream(true).redirectOutput(dir.resolve("getid.log").toFile()).start();
            assertTrue(getId.waitFor(60, TimeUnit.SECONDS), "GetID did not end within 60 s");
            assertTrue(read(dir.resolve("getid.log")).contains("Cannot get Tgm reader"), () -> read(dir.resolve("getid.log")));
        } finally {
            if (getId != null) {
                getId.destroyForcibly();
            }
            http.close();
        }
    }

    @Test
    void oneArgumentOnlyPrintsUsage() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // With autoflush on, each println reaches the buffer at once. System.out is restored in
        // finally so later tests print normally.
        System.setOut(new PrintStream(printed, true));
        try {
            GetID.main(new String[] {dir.toString()});
        } finally {
            System.setOut(stdout);
        }
        assertEquals("It needs two inputs. 1 = path to model. 2 = output path", printed.toString().trim());
    }

    /**
     * Returns the exception text when the log cannot be read, so an assertion message is still
     * produced.
     */
    private static String read(Path log) {
        try {
            return Files.readString(log);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
