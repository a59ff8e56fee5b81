// Stand-in for the LSA optics server (a settings server that drives other machines, not rebuilt here): it exports
// OpticService over RMI with Spring's RmiServiceExporter and answers findOpticById from an optics file.
package standin.lsa;

import cern.lsa.client.OpticService;
import cern.lsa.domain.optics.Optic;
import cern.lsa.domain.optics.spi.OpticImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Serves the optics of a text file, one a line: {@code id | name | base strength file | override strength files}
 * (overrides joined by " & ", empty when there are none); lines starting with '#' are comments.
 */
public class OpticServer implements OpticService {

    private final Map<Integer, Optic> optics = new HashMap<>();

    public OpticServer(Path opticsFile) throws IOException {
        for (String line : Files.readAllLines(opticsFile)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            if (fields.length != 4) {
                throw new IOException("Expected 'id | name | base | overrides' in " + opticsFile + ": " + line);
            }
            int id = Integer.parseInt(fields[0].trim());
            optics.put(id, new OpticImpl(id, fields[1].trim(), fields[2].trim(), fields[3].trim()));
        }
    }

    @Override
    public Optic findOpticById(int id) {
        Optic optic = optics.get(id);
        if (optic == null) {
            throw new IllegalArgumentException("No optic with id " + id);
        }
        return optic;
    }

    /**
     * Exports the optics of the file as rmi://localhost:port/OpticService-rmiinvoker, the URL that the client's
     * opticServiceProxy computes, creating the RMI registry on the port when there is none.
     */
    public static RmiServiceExporter export(Path opticsFile, int port) throws IOException {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        RmiServiceExporter exporter = new RmiServiceExporter();
        exporter.setServiceName("OpticService-rmiinvoker");
        exporter.setServiceInterface(OpticService.class);
        exporter.setService(new OpticServer(opticsFile));
        exporter.setRegistryPort(port);
        exporter.afterPropertiesSet();
        return exporter;
    }

    /** Arguments: the optics file and the RMI port (default 1099); runs until stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("Usage: OpticServer <optics file> [rmi port, default 1099]");
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1099;
        export(Paths.get(args[0]), port);
        System.out.println("OpticService stand-in on RMI port " + port + ", optics of " + args[0]);
    }
}
