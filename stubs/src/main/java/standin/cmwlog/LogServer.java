// Stand-in for the CMW log server (the host that collects the STOMP frames programs send it over UDP, not rebuilt
// here): it receives the frames on a UDP port and prints each one as it comes.
package standin.cmwlog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * A frame is header lines, a blank line, the message and a closing NUL byte; it is printed without the NUL, after a
 * line naming the sender and the frame's size.
 * <p>
 * Start: {@code java -cp ... standin.cmwlog.LogServer [port]} (default 6200, the port the logger sends to).
 */
public class LogServer {

    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 6200;
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            System.out.println("Log server on UDP port " + socket.getLocalPort());
            final byte[] buffer = new byte[65536];
            while (true) {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                int length = packet.getLength();
                if (length > 0 && buffer[length - 1] == 0) {
                    length--;
                }
                System.out.println("--- frame from " + packet.getSocketAddress() + ", " + packet.getLength() + " bytes");
                System.out.println(new String(buffer, 0, length, StandardCharsets.UTF_8).stripTrailing());
                System.out.flush();
            }
        }
    }
}
