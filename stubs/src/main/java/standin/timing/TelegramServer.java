// Stand-in for the timing telegram distribution (a device, not available here): a small TCP server on this machine
// that sends a machine's telegram once a second, in the line format EvtDistDtmSocket reads, to every connected reader.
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
 * Each line is a hex field mask (event id, categories, sequence number, hyper set id, BCD level, cycle time, telegram)
 * followed by one hex token per field, lowest bit first: event 14, the event categories (by default TELEGRAM_READY),
 * a sequence number counting the lines, the hyper set (BCD) id and its level (by default 0), the time of the line as
 * cycle time in seconds and milliseconds, then the 32 telegram words. A group's word is its position among the GROUP
 * elements of the machine's layout file; the group values come from the command line, the other words are 0.
 */
public class TelegramServer implements AutoCloseable {

    private static final int FIELDS = 0x2 | 0x4 | 0x40 | 0x80 | 0x100 | 0x10000 | 0x20000 | 0x80000000;
    private static final int EVENT_ID = 14;
    private static final int CATEGORY_TELEGRAM_READY = 4;

    private final int categories;
    private final int hyperSetId;
    private final int bcdLevel;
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
        this(port, layoutFile, groupValues, CATEGORY_TELEGRAM_READY, 0, 0);
    }

    /**
     * @param categories the event categories of every line, e.g. 2 START_CYCLE, 8 START_BP
     * @param hyperSetId the id of the BCD in force, as the history server's static tables number it
     * @param bcdLevel the level of that BCD in its set
     */
    public TelegramServer(int port, Path layoutFile, Map<String, Integer> groupValues, int categories,
            int hyperSetId, int bcdLevel) throws Exception {
        this.categories = categories;
        this.hyperSetId = hyperSetId;
        this.bcdLevel = bcdLevel;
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
        line.append(' ').append(Integer.toHexString(categories));
        line.append(' ').append(Integer.toHexString(++sequence));
        line.append(' ').append(Integer.toHexString(hyperSetId));
        line.append(' ').append(Integer.toHexString(bcdLevel));
        long now = System.currentTimeMillis();
        line.append(' ').append(Long.toHexString(now / 1000));
        line.append(' ').append(Long.toHexString(now % 1000));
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

    /**
     * Arguments: options, port, layout file, then group name and value pairs, e.g. 16014 TgmLayout_LHC.xml ENG 3750
     * OPTID 7. Options: -category N (the event categories, default 4 TELEGRAM_READY), -bcd ID LEVEL (the hyper set
     * id and BCD level, default 0 0).
     */
    public static void main(String[] args) throws Exception {
        int categories = CATEGORY_TELEGRAM_READY;
        int hyperSetId = 0;
        int bcdLevel = 0;
        int first = 0;
        while (first < args.length && args[first].startsWith("-")) {
            if (args[first].equals("-category") && first + 1 < args.length) {
                categories = Integer.parseInt(args[first + 1]);
                first += 2;
            } else if (args[first].equals("-bcd") && first + 2 < args.length) {
                hyperSetId = Integer.parseInt(args[first + 1]);
                bcdLevel = Integer.parseInt(args[first + 2]);
                first += 3;
            } else {
                break;
            }
        }
        if (args.length - first < 2 || (args.length - first) % 2 != 0) {
            System.err.println("Usage: TelegramServer [-category <n>] [-bcd <hyper set id> <level>] <port>"
                    + " <layout file> [<group> <value>]...");
            System.exit(2);
        }
        Map<String, Integer> values = new LinkedHashMap<>();
        for (int i = first + 2; i < args.length; i += 2) {
            values.put(args[i], Integer.valueOf(args[i + 1]));
        }
        new TelegramServer(Integer.parseInt(args[first]), Paths.get(args[first + 1]), values, categories, hyperSetId,
                bcdLevel);
        System.out.println("Sending telegrams " + values + ", categories " + categories + ", on 127.0.0.1:"
                + args[first]);
    }
}
