/*
 * Receives numbered notifications on a DEALER socket connected to port 5000 on the local host
 * address and reports gaps in the id sequence. The sleepTimeMs system property, 0 by default, adds
 * a pause after each receive.
 */
package cern.cmw.rda3.demo.transport;

import java.net.InetAddress;

import org.zeromq.ZMQ;

import lombok.val;

public class ZMQNotificationClient {
    private static final long SLEEP_TIME_MS = Long.getLong("sleepTimeMs", 0);

    public static void main(String[] args) throws Exception {
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket dealer = context.socket(ZMQ.DEALER);
        // The server addresses its messages by this exact identity string, so both sides must use
        // the same value.
        dealer.setIdentity("ZMQNotificationClient".getBytes());
        val hostName = InetAddress.getLocalHost().getHostAddress();
        int port = 5000;

        val address = String.format("tcp://%s:%s", hostName, Integer.toString(port));
        dealer.connect(address);
        System.out.println("connected to " + address);

        int lastMessageId = -1;
        while (true) {
            // The ROUTER has already taken its identity frame off, so the id is the only frame.
            int messageId = Integer.parseInt(new String(dealer.recv(0)));
            System.out.println("received message with id " + messageId);

            // The -1 start value skips the check for the first message. Example: after id 7,
            // receiving id 10 reports 2 lost messages.
            if (lastMessageId != -1 && messageId != lastMessageId + 1) {
                System.out.println("lost " + (messageId - lastMessageId - 1) + " message(s)");
            }
            lastMessageId = messageId;

            if (SLEEP_TIME_MS > 0) {
                Thread.sleep(SLEEP_TIME_MS);
            }
        }
    }
}
