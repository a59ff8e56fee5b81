/*
 * Sends an increasing message id every 10 ms through a ROUTER socket bound to port 5000 on the
 * local host address. Each message is addressed to the fixed identity the notification client sets
 * on its DEALER socket.
 */
package cern.cmw.rda3.demo.transport;

import java.net.InetAddress;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

import lombok.val;

public class ZMQNotificationServer {

    public static void main(String[] args) throws Exception {
        ZMQ.Context context = ZMQ.context(1);
        ZMQ.Socket router = context.socket(ZMQ.ROUTER);
        // With router-mandatory set, a message to a peer that is not connected raises an exception
        // instead of being dropped silently; that path logs the error and waits one second before
        // retrying.
        router.setRouterMandatory(true);
        val hostName = InetAddress.getLocalHost().getHostAddress();
        int port = 5000;

        val address = String.format("tcp://%s:%s", hostName, Integer.toString(port));
        router.bind(address);
        System.out.println("bound to " + address);

        // send to this client address
        val clientId = "ZMQNotificationClient";

        int messageId = 0;
        while (true) {
            try {
                // The identity frame is sent without blocking, so a full outgoing queue returns
                // false and is logged as an overflow instead of stalling the loop.
                if (router.send(clientId, ZMQ.DONTWAIT | ZMQ.SNDMORE)) {
                    // The id is sent and incremented only after the identity frame was accepted,
                    // so skipped sends leave no gap in the numbering the client checks.
                    router.send(Integer.toString(messageId++), 0);
                } else {
                    System.out.println("queue overflow for " + clientId);
                }
            } catch (ZMQException e) {
                System.out.println("failed to send message: " + e.getMessage());
                Thread.sleep(1000);
            }
            Thread.sleep(10);
        }
    }
}
