package cern.cmw.rda3.impl.transport;

import cern.cmw.rda3.transport.Message;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * A collection of useful methods for working with ZMQ.
 */
public abstract class ZMQUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZMQUtils.class);

    public static final byte[] EMPTY_DATA = new byte[0];

    public static final long POLL_WARNING_MS = 3000L;

    private static final int INITIAL_MESSAGE_CAPACITY = 5;

    private static final int MAX_BIND_ATTEMPTS = 1000;

    private static final Random RND = new Random();

    /**
     * Tries to bind a socket to a random tcp port located between the given parameters.
     * 
     * @param socket
     *            the socket to bind to
     * @param tcpPrefix
     *            tcp address
     * @param minTcpPortRange
     *            lower range of the port numbers
     * @param maxTcpPortRange
     *            upper range of the port numbers
     * @return The chosen port number.
     * @throws IllegalArgumentException
     *             if no free port could be found within maximum number of attempts
     * @throws ZMQException
     *             for other errors
     */
    public static int bindToRandomPort(ZMQ.Socket socket, String tcpPrefix, int minTcpPortRange,
            int maxTcpPortRange) {
        int nTries = 0;
        while (nTries < MAX_BIND_ATTEMPTS) {
            try {
                // nextInt includes the lower bound and excludes the upper one, so 5000 and 6000
                // try ports 5000 to 5999. maxTcpPortRange must exceed minTcpPortRange, otherwise
                // nextInt throws. The same port may be drawn again.
                int port = minTcpPortRange + RND.nextInt(maxTcpPortRange - minTcpPortRange);
                socket.bind(String.format("%s:%s", tcpPrefix, port));
                return port;
            } catch (ZMQException ex) {
                // Only address-in-use leads to another try. Any other bind error ends at once.
                if (ex.getErrorCode() != ZMQ.Error.EADDRINUSE.getCode()) {
                    throw ex;
                }
                nTries += 1;
            }
        }
        // Reached after 1000 attempts that all found the address in use.
        throw new IllegalArgumentException("No free port between " + minTcpPortRange + " and " + maxTcpPortRange
                + " found.");
    }

    /**
     * Sends a message on the given socket.
     * 
     * @param socket
     *            the socket to send the message on
     * @param msg
     *            the message to send
     * @throws ZMQException
     *             in case of socket errors
     * @throws IllegalArgumentException
     *             if the message is empty
     */
    public static void sendMessage(ZMQ.Socket socket, Message msg) {
        // A ZMQ message ends with the frame sent without SNDMORE, and an empty message would have
        // no such frame.
        if (msg.getSize() == 0) {
            throw new IllegalArgumentException("cannot send an empty message");
        }
        // Every frame but the last carries SNDMORE so the receiver gets them as one message.
        for (int i = 0; i < msg.getSize() - 1; i++) {
            socket.send(msg.get(i), ZMQ.SNDMORE);
        }
        socket.send(msg.get(msg.getSize() - 1), 0);
    }

    /**
     * Receives a message from a given socket.
     * 
     * @param socket
     *            the socket to read the message from
     * @return The read message. The message can be empty.
     */
    public static Message recvMessage(ZMQ.Socket socket) {
        Message msg = new Message(INITIAL_MESSAGE_CAPACITY);
        // Collects frames only while hasReceiveMore reports further parts, so the message can be
        // empty.
        while (socket.hasReceiveMore()) {
            msg.append(socket.recv());
        }
        return msg;
    }

    /**
     * Polls the poller item and logs any possible issues.
     * 
     * @param poller
     *            the poller
     * @param timeoutMs
     *            timeout in ms
     * @return true if the poll completed, false if it failed with an error
     */
    public static boolean poll(ZMQ.Poller poller, long timeoutMs) {
        try {
            poller.poll(timeoutMs);
            return true;
        } catch (ZMQException ex) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("ZMQ poll failed: " + ex.getMessage(), ex);
            }
            // The 100 ms pause keeps a caller that polls in a loop from spinning on a repeating
            // error.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Ignore
            }
            return false;
        }
    }
}
