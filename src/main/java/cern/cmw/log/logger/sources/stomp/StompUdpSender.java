/*
 * Serialises a StompPackage and sends it as one datagram to a fixed address, through a socket
 * supplied by the caller that this class neither opens nor closes.
 */
package cern.cmw.log.logger.sources.stomp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Send supplied data to remote server
 *
 */
public class StompUdpSender {

    private final InetSocketAddress remoteServer;
    private final DatagramSocket clientSocket;

    public StompUdpSender(DatagramSocket clientSocket, InetSocketAddress remoteServer) {
        this.clientSocket = clientSocket;
        this.remoteServer = remoteServer;
    }

    public void send(StompPackage data) {
        try {
            byte[] bytes = data.toByteArray();
            DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length,
                    remoteServer.getAddress(), remoteServer.getPort());

            clientSocket.send(sendPacket);
        } catch (Exception e) {
            System.err.println("Failed to send: " + e);
        }
    }
}
