// Stand-in for the timing telegram distribution (a device, not available here): a small TCP server on this machine
// that sends an LHC telegram once a second, in the line format EvtDistDtmSocket reads, to every connected reader.
package standin.timing;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each line is a hex field mask (event id, categories, sequence number, telegram) followed by one hex token per
 * field: event 14, category TELEGRAM_READY, a sequence number counting the lines, then the 32 telegram words. A
 * group's word is its position among the GROUP elements of the machine's layout file; the group values come from
 * the command line, the other words are 0.
 */
public class TelegramServer implements AutoCloseable {

    private static final int FIELDS = 0x2 | 0x4 | 0x40 | 0x80000000;
    private static final int EVENT_ID = 14;
    private static final int CATEGORY_TELEGRAM_READY = 4;

    private final ServerSocket serverSocket;
    private final int[] telegram = new int[32];
    private final List<Writer> readers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private int sequence;

    /**
     * @param port the port to listen on (loopback only)
     * @param layoutFile the TgmLayout_&lt;machine&gt;.xml file giving the group order
     * @param groupValues the values to send, by group name
     */
    public TelegramServer(int port, Path layoutFile, Map<String, Integer> groupValues) throws Exception {
        NodeList groups = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layoutFile.toFile())
                .getElementsByTagName("GROUP");
        Map<String, Integer> values = new LinkedHashMap<>(groupValues);
        for (int i = 0; i < groups.getLength() && i < telegram.length; i++) {
            Integer value = values.remove(((Element) groups.item(i)).getAttribute("NAME"));
            if (value != null) {
                telegram[i] = value;
            }
        }
        if (!values.isEmpty()) {
            throw new IllegalArgumentException("Groups not in " + layoutFile + ": " + values.keySet());
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "TelegramServer.accept");
        acceptor.setDaemon(true);
        acceptor.start();
        sender.scheduleAtFixedRate(this::send, 0, 1, TimeUnit.SECONDS);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                readers.add(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void send() {
        StringBuilder line = new StringBuilder(Integer.toHexString(FIELDS));
        line.append(' ').append(Integer.toHexString(EVENT_ID));
        line.append(' ').append(Integer.toHexString(CATEGORY_TELEGRAM_READY));
        line.append(' ').append(Integer.toHexString(++sequence));
        for (int word : telegram) {
            line.append(' ').append(Integer.toHexString(word));
        }
        line.append('\n');
        for (Writer reader : readers) {
            try {
                reader.write(line.toString());
                reader.flush();
            } catch (IOException e) {
                readers.remove(reader);
            }
        }
    }

    @Override
    public void close() throws IOException {
        sender.shutdownNow();
        serverSocket.close();
        for (Writer reader : readers) {
            reader.close();
        }
    }

    /** Arguments: port, layout file, then group name and value pairs, e.g. 16014 TgmLayout_LHC.xml ENG 3750 OPTID 7. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2 || args.length % 2 != 0) {
            System.err.println("Usage: TelegramServer <port> <layout file> [<group> <value>]...");
            System.exit(2);
        }
        Map<String, Integer> values = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i += 2) {
            values.put(args[i], Integer.valueOf(args[i + 1]));
        }
        new TelegramServer(Integer.parseInt(args[0]), Paths.get(args[1]), values);
        System.out.println("Sending telegrams " + values + " on 127.0.0.1:" + args[0]);
    }
}
