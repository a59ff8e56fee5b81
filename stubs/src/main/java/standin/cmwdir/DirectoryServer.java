// Stand-in for the CMW directory server (a name server the directory client asks over TCP, not rebuilt here): it
// keeps the servers bound to it in memory and answers the bind, get-server-info and get-device-info commands.
package standin.cmwdir;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A command is a name line, hint lines starting with '@', one line per entry and a blank line; the answer is one line
 * per entry, after which the connection is closed. The devices and the server each one is assigned to come from a
 * properties file (device=server) or from device=server arguments.
 * <p>
 * Start: {@code java -cp ... standin.cmwdir.DirectoryServer <port> [devices.properties | device=server ...]}
 */
public class DirectoryServer implements Runnable {

    private static final String NOT_BOUND = "*NOT_BOUND*";
    private static final String UNKNOWN = "*UNKNOWN*";

    private final ServerSocket socket;
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, String> servers = new ConcurrentHashMap<>();

    public DirectoryServer(int port, Map<String, String> deviceServers) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.devices.putAll(deviceServers);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("directory stand-in: " + e);
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String command = in.readLine();
        List<String> entries = new ArrayList<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (!line.startsWith("@")) {
                entries.add(line.trim());
            }
        }
        PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8));
        if ("bind".equals(command)) {
            for (String entry : entries) {
                String[] nameLocation = entry.split(" ", 2);
                servers.put(nameLocation[0], nameLocation[1]);
            }
            out.print("OK\n");
        } else if ("get-server-info".equals(command)) {
            for (String server : entries) {
                out.print(server + " " + servers.getOrDefault(server, NOT_BOUND) + "\n");
            }
        } else if ("get-device-info".equals(command)) {
            for (String device : entries) {
                String server = devices.get(device);
                out.print(device + " " + (server == null ? UNKNOWN + " " + UNKNOWN
                        : server + " " + servers.getOrDefault(server, NOT_BOUND)) + "\n");
            }
        } else {
            out.print("ERROR\n\nunknown command '" + command + "'\n");
        }
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> deviceServers = new ConcurrentHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                deviceServers.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            } else {
                Properties properties = new Properties();
                try (Reader reader = Files.newBufferedReader(Paths.get(args[i]))) {
                    properties.load(reader);
                }
                properties.stringPropertyNames().forEach(d -> deviceServers.put(d, properties.getProperty(d)));
            }
        }
        DirectoryServer server = new DirectoryServer(Integer.parseInt(args[0]), deviceServers);
        System.out.println("CMW directory stand-in listening on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
