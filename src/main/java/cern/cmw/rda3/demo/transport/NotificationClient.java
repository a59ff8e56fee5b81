/*
 * Benchmark client that connects to a NotificationServer and measures what arrives. Each
 * notification carries a type, sender, send timestamp and sequence id in fixed frames;
 * onReplyReceived checks the id for gaps and, after a one-minute warm-up, folds the latency into
 * min, max and total statistics. Reports go to stdout or stderr, or to a per-client file when an
 * output directory was given. start() only connects and then waits; all message handling happens
 * in the listener callbacks until the waiting thread is interrupted.
 */
package cern.cmw.rda3.demo.transport;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.rda3.common.exception.TransportException;
import cern.cmw.rda3.transport.Address;
import cern.cmw.rda3.transport.Client;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.rda3.transport.ClientListener;
import cern.cmw.rda3.transport.ClientProperties;
import cern.cmw.rda3.transport.ClientTransport;
import cern.cmw.rda3.transport.Message;
import cern.cmw.util.config.Configuration;
import cern.cmw.util.config.ConfigurationBuilder;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NotificationClient implements ClientListener {

    private final Address serverAddress;
    private final String clientId;
    /**
     * Milliseconds to sleep inside the reply callback after each notification, slowing the
     * consumer on purpose; zero or negative means no sleep.
     */
    private long sleepOnReply;
    /**
     * Null means console output; setOutputDirectory must run before start() for reports to go to a
     * file.
     */
    private FileWriter fileWriter;
    /**
     * True until the first notification arrives; that message only sets the baseline id for gap
     * detection.
     */
    private boolean firstUpdate = true;
    private long lastMessageId;
    /**
     * Starts at 0, so the first counted message after the warm-up logs statistics at once, since
     * its timestamp minus 0 exceeds 10 s.
     */
    private long lastLogTime;
    private final long startTime;

    // for statistics
    private int messageCount = 0;
    /**
     * Starts at Long.MAX_VALUE so the first counted latency always becomes the minimum.
     */
    private long minLatency = Long.MAX_VALUE;
    private long maxLatency = 0;
    private long totalLatency = 0;

    private NotificationClient(String host, int port) throws UnknownHostException {
        this.serverAddress = new Address("tcp", host, port);
        String hostName = InetAddress.getLocalHost().getHostName();
        int pid = ProcUtils.getPid();
        // "hostname:pid" identifies this client in every report line and also names its output
        // file.
        this.clientId = hostName + ":" + pid;
        this.startTime = System.currentTimeMillis();
    }

    private void setOutputDirectory(String directory) throws IOException {
        // For directory "/tmp" on host "node1" with pid 1234, the file is "/tmp/node1:1234.out";
        // FileWriter with a path truncates an existing file.
        this.fileWriter = new FileWriter(directory + "/" + this.clientId + ".out");
    }

    private void start() throws TransportException {
        ConfigurationBuilder configBuilder = ConfigurationBuilder.newInstance();
        Configuration config = configBuilder.build();
        Client clientFactory = Client.newInstance(new ClientProperties(config));
        ClientTransport clientTransport = clientFactory.createClientTransport(this.serverAddress, this);

        clientTransport.connect();
        try {
            // Waits half a second after connecting before entering the wait loop; an interrupt
            // here returns without reporting statistics.
            Thread.sleep(500);
        }
        catch (InterruptedException ignore) {
            return;
        }

        boolean running = true;
        // The loop only ends when this thread is interrupted.
        while (running) {
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex) {
                running = false;
            }
        }

        // Final summary over all counted messages; float division means zero counted messages
        // prints NaN rather than throwing.
        float averageLatency = (float) this.totalLatency / this.messageCount;
        reportInfo("messageCount=" + this.messageCount + ", minLatency=" + this.minLatency + ", maxLatency="
                + this.maxLatency + ", averageLantency=" + averageLatency);

        clientTransport.close();
    }

    @Override
    public void onReplyReceived(Message message) {
        long clientTimestamp = System.currentTimeMillis();
        System.out.println("onReplyReceived, content:\n" + message);
        // Frames follow NotificationServer's layout: 0 is "type=...", 2 is "ts=<millis>", 3 is
        // "id=<n>"; other message types are only printed.
        String type = new String(message.get(0));

        if ("type=NOTIFICATION".equals(type)) {
            String idStr = new String(message.get(3));
            // substring(3) strips the "id=" prefix, so "id=42" gives 42; the same applies to "ts="
            // below.
            long id = Long.parseLong(idStr.substring(3));
            String tsStr = new String(message.get(2));
            long serverTimestamp = Long.parseLong(tsStr.substring(3));
            // Latency compares this host's clock with the server's, so clock offset between the
            // two machines is included.
            long latency = clientTimestamp - serverTimestamp;

            if (this.firstUpdate) {
                this.firstUpdate = false;
            }
            else if (id != this.lastMessageId + 1) {
                // With lastMessageId 41 and an arriving id of 44, ids 42 and 43 are missing and
                // "lost 2 message(s)" is reported.
                reportError("lost " + (id - this.lastMessageId - 1) + " message(s)");
            }

            // initiate latency counting only after 1 minute from the start
            if (clientTimestamp - this.startTime > 1000 * 60) {
                // Statistics skip the first minute after construction so that start-up delays are
                // not counted.
                if (latency < this.minLatency) {
                    this.minLatency = latency;
                }
                if (latency > this.maxLatency) {
                    this.maxLatency = latency;
                }
                this.totalLatency += latency;
                this.messageCount++;

                // Periodic statistics are written at most once every 10 seconds.
                if (clientTimestamp - this.lastLogTime > 1000 * 10) {
                    float averageLatency = (float) this.totalLatency / this.messageCount;
                    reportInfo("messageCount=" + this.messageCount + ", minLatency=" + this.minLatency
                            + ", maxLatency=" + this.maxLatency + ", averageLantency=" + averageLatency);
                    this.lastLogTime = clientTimestamp;
                }
            }

            // Updated for every notification, including those in the warm-up minute, so gap
            // detection works from the second message on.
            this.lastMessageId = id;
            if (this.sleepOnReply > 0) {
                try {
                    // Sleeping here delays the processing of later notifications.
                    Thread.sleep(this.sleepOnReply);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestError(Message message, String errorMessage) {
        reportError("onRequestError (" + errorMessage + "), content:\n" + message);
    }

    @Override
    public void onTransportEvent(ClientEventType eventType, String message) {
        reportInfo("onTransportEvent: " + eventType + " (" + message + ")");
    }

    private void reportInfo(String message) {
        // Info lines go to stdout without a prefix, or to the file tagged "[INFO]".
        if (this.fileWriter == null) {
            System.out.println(this.clientId + " : " + message);
        }
        else {
            writeToFile("[INFO] " + this.clientId + " : " + message);
        }
    }

    /**
     * Errors go to stderr, or to the file tagged "[ERROR]".
     */
    private void reportError(String message) {
        if (this.fileWriter == null) {
            System.err.println(this.clientId + " : " + message);
        }
        else {
            writeToFile("[ERROR] " + this.clientId + " : " + message);
        }
    }

    private void writeToFile(String message) {
        try {
            this.fileWriter.append(message + "\n");
            // Flushing after each line keeps the file current while the client runs; a write
            // failure is printed and not rethrown, so the callback continues.
            this.fileWriter.flush();
        }
        catch (IOException e) {
            System.err.println("cannot write to output file: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: NotificationClient host port [-sleep SLEEP_MS]");
            return;
        }

        NotificationClient client = new NotificationClient(args[0], Integer.parseInt(args[1]));

        // Options after host and port are read in pairs; each flag except -help must be followed
        // by a value, and unknown arguments are ignored.
        for (int i = 2; i < args.length; i++) {
            if ("-sleep".equals(args[i])) {
                i++;
                client.sleepOnReply = Long.parseLong(args[i]);
            }
            else if ("-outputDirectory".equals(args[i])) {
                i++;
                client.setOutputDirectory(args[i]);
            }
            else if ("-help".equals(args[i])) {
                System.out.println("usage: NotificationClient host port [-sleep SLEEP_MS]");
                return;
            }
        }
        client.start();

    }

}
