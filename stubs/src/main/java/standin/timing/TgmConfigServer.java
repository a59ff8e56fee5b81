// Stand-in for the timing configuration HTTP hosts (TgmCfg.HTTP_SERVERS, not available here): a small HTTP server
// on this machine that serves the files of a folder, e.g. <folder>/data/cbcm/env/OPER/TgmNetworks.xml.
package standin.timing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GET requests with the file at the request path under the served folder, 404 when there is none. Requests
 * sent to it as an HTTP proxy (absolute URLs) are answered the same way, from the path of the URL.
 */
public class TgmConfigServer implements AutoCloseable {

    private final HttpServer server;
    private final Path folder;

    public TgmConfigServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = folder.resolve("." + exchange.getRequestURI().getPath()).normalize();
        byte[] body = null;
        if (file.startsWith(folder) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Arguments: port, folder to serve. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: TgmConfigServer <port> <folder>");
            System.exit(2);
        }
        TgmConfigServer server = new TgmConfigServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + server.folder + " on 127.0.0.1:" + server.getPort());
    }
}
