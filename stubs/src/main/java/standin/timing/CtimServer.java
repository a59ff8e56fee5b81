// Stand-in for the CTIM timing event server (a device, not available here): a small TCP server on this machine that
// sends timing event messages, in the text format CtimSocket reads, to every connected reader.
package standin.timing;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Once a second a new cycle starts, played by the next user of the list in turn, and each event of the list is sent
 * for it: thirteen "name:value" lines (event name, id, class, counter, acquisition counter, acquisition and cycle
 * stamps in seconds and nanoseconds, payload as "0x.. (dec)", user, and both stamps as text). The event id is the
 * event's position in the list, counted from 1; the payload is the cycle number.
 */
public class CtimServer implements AutoCloseable {

    private final ServerSocket serverSocket;
    private final List<String> users;
    private final List<String> events;
    private final List<Writer> readers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private int cycle;
    private int counter;

    public CtimServer(int port, List<String> users, List<String> events) throws IOException {
        this.users = users;
        this.events = events;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "CtimServer.accept");
        acceptor.setDaemon(true);
        acceptor.start();
        sender.scheduleAtFixedRate(this::sendCycle, 0, 1, TimeUnit.SECONDS);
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

    private void sendCycle() {
        long cycleStamp = System.currentTimeMillis();
        String user = users.get(cycle % users.size());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            long acqStamp = System.currentTimeMillis();
            text.append("eventName:").append(events.get(i)).append('\n');
            text.append("eventId:").append(i + 1).append('\n');
            text.append("eventClass:CT\n");
            text.append("oCounter:").append(++counter).append('\n');
            text.append("acqC:").append(i).append('\n');
            text.append("acqUTC:").append(acqStamp / 1000).append('\n');
            text.append("acqNano:").append(acqStamp % 1000 * 1000000).append('\n');
            text.append("cycleUTC:").append(cycleStamp / 1000).append('\n');
            text.append("cycleNano:").append(cycleStamp % 1000 * 1000000).append('\n');
            text.append("eventPayload:0x").append(Integer.toHexString(cycle)).append(" (").append(cycle).append(")\n");
            text.append("cycleUserName:").append(user).append('\n');
            text.append("acqTimeString:").append(format(acqStamp)).append('\n');
            text.append("cycleTimeString:").append(format(cycleStamp)).append('\n');
        }
        cycle++;
        for (Writer reader : readers) {
            try {
                reader.write(text.toString());
                reader.flush();
            } catch (IOException e) {
                readers.remove(reader);
            }
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS").format(new Date(millis));
    }

    @Override
    public void close() throws IOException {
        sender.shutdownNow();
        serverSocket.close();
        for (Writer reader : readers) {
            reader.close();
        }
    }

    /** Arguments: port, users separated by commas, then the event names, e.g. 9911 MD1,FT SX.SCY-CT SX.SFLATTOP-CT. */
    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("Usage: CtimServer <port> <user>[,<user>...] <event>...");
            System.exit(2);
        }
        List<String> events = Arrays.asList(args).subList(2, args.length);
        new CtimServer(Integer.parseInt(args[0]), Arrays.asList(args[1].split(",")), events);
        System.out.println("Sending CTIM events " + events + " on 127.0.0.1:" + args[0]);
    }
}
