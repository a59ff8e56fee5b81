package cern.accsoft.timing.tgm.spi.tgm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import standin.timing.TelegramServer;
import standin.timing.TgmConfigServer;

/**
 * Starts the two timing stand-ins once for the test JVM, on free loopback ports: the served configuration is a copy
 * of stubs' tgm-config whose reader PORT is the telegram server's port, and HTTP requests reach the configuration
 * server as an HTTP proxy. The TGM keeps its configuration for the whole JVM, so every test that listens to LHC
 * telegrams uses these servers; they send ENG {@value #ENG} and OPTID {@value #OPTID}, and SPS start-cycle events
 * with USER and DEST {@value #SPS_LINE} (SFTPRO1, NORTH).
 */
public final class TimingStandIns {

    public static final int ENG = 3750;
    public static final int OPTID = 7;
    public static final int SPS_LINE = 2;

    private static boolean started;

    private TimingStandIns() {
    }

    /**
     * Synchronized and guarded by started, so however many test classes call this, the servers are
     * set up once per JVM; every later call returns at once.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // The resource is opened as a file system path, so tgm-config must be a directory on disk
        // for the walk and copy to work.
        Path config = Paths.get(TimingStandIns.class.getResource("/tgm-config").toURI());
        Path copy = Files.createTempDirectory("tgm-config");
        copy.toFile().deleteOnExit();
        try (Stream<Path> files = Files.walk(config)) {
            // The walk lists each directory before what it holds, and copying a directory makes an
            // empty one, so a file's folder always exists before the file is copied.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(config.relativize(file).toString());
                // The walk's first entry is tgm-config itself, which maps onto copy; copy already
                // exists, so it is skipped.
                if (!Files.isDirectory(target)) {
                    Files.copy(file, target);
                }
                // deleteOnExit removes entries in reverse order of registration, so files go
                // before the folders that hold them and each folder is empty when its turn comes.
                target.toFile().deleteOnExit();
            }
        }
        Path env = copy.resolve("data/cbcm/env/OPER");
        // Port 0 lets the system pick a free port; getPort gives the one chosen.
        TelegramServer telegrams = new TelegramServer(0, env.resolve("LHC/TgmLayout_LHC.xml"),
                Map.of("ENG", ENG, "OPTID", OPTID));
        TelegramServer sps = new TelegramServer(0, env.resolve("LIC/TgmLayout_SPS.xml"),
                Map.of("USER", SPS_LINE, "DEST", SPS_LINE), TgmStdMachine.CATEGORY_START_CYCLE, 0, 0);
        Path distribution = env.resolve("TgmDistribution.xml");
        // Only the copy is rewritten. Text that does not match exactly, spacing included, is left
        // alone without any error.
        Files.writeString(distribution, Files.readString(distribution).replace(
                "NAME=\"PORT\" VALUE=\"16014\"", "NAME=\"PORT\" VALUE=\"" + telegrams.getPort() + "\"").replace(
                "NAME=\"PORT\" VALUE=\"16016\"", "NAME=\"PORT\" VALUE=\"" + sps.getPort() + "\""));
        TgmConfigServer http = new TgmConfigServer(0, copy);
        // Set only after the copy is final, so every configuration request sees the rewritten
        // ports.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        // Set last: if any step throws, the next call tries again from the start.
        started = true;
    }
}
