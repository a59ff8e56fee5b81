/*
 * Checks a logger that sends each enabled log call as one STOMP SEND frame over UDP. A loopback
 * socket plays the receiving server, and logger() builds loggers aimed at it. receiveAll collects
 * datagrams until the socket stays silent for a second. The tests cover the frame's headers and
 * body, the per-minute message limit, a logger that drops everything when it has no subsystem, and
 * the option parsing of Main.
 */
package cern.cmw.log.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CmwLoggerTest {

    private DatagramSocket server;

    @BeforeEach
    void openServer() throws Exception {
        // Port 0 lets the system pick a free port, which logger() reads back from the socket.
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // A 4 MiB receive buffer (4 << 20) holds the burst of the limit test while the reader
        // thread drains it, so the kernel drops no datagram.
        server.setReceiveBufferSize(4 << 20);
        // receiveAll rests on this timeout: a receive that waits 1000 ms with no data ends the
        // collection.
        server.setSoTimeout(1000);
    }

    @AfterEach
    void closeServer() {
        server.close();
    }

    private CmwLogger logger(Level threshold) {
        return CmwLogger.builder()
                .setSystem("cmw")
                .setSubSystem("core")
                .setThreshold(threshold)
                .setRemoteServer(server.getLocalAddress().getHostAddress(), server.getLocalPort())
                .getLogger("test.logger");
    }

    private List<String> receiveAll() throws Exception {
        List<String> frames = new ArrayList<>();
        // 65536 bytes covers the largest UDP payload, so no frame is cut short; reusing the array
        // is fine because each String copies the bytes it was given.
        byte[] buffer = new byte[65536];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                server.receive(packet);
            } catch (SocketTimeoutException e) {
                return frames;
            }
            frames.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void aLogCallSendsOneStompFrameWithHeaderLevelMessageAndKeyValues() throws Exception {
        CmwLogger base = logger(Level.INFO);
        // With the INFO threshold the WARN call is sent and the debug call below is dropped, so
        // exactly one frame is expected.
        base.put("device", "PS1").warn("value {} out of range", 42);
        base.debug("below the threshold");

        List<String> frames = receiveAll();
        assertEquals(1, frames.size());
        String frame = frames.get(0);
        // The destination is built from system and subsystem in upper case: "cmw" and "core" give
        // ...CMW.CORE.DEFAULT.
        assertTrue(frame.startsWith("SEND\ndestination:/topic/CERN.CMW.LOG.LOGS.CMW.CORE.DEFAULT\n"), frame);
        assertTrue(frame.contains("\nDOMAIN:CMW\nSUBDOMAIN:CORE\n"), frame);
        assertTrue(frame.contains("\nLEVEL:WARN\n"), frame);
        assertTrue(frame.contains("\nFILE:test.logger\n"), frame);
        // The body follows the blank line after the headers: the {} placeholder takes 42, and the
        // key value put on the derived logger is appended as device=PS1.
        assertTrue(frame.contains("\n\nvalue 42 out of range device=PS1\n"), frame);
        assertTrue(frame.endsWith("\0"));
        // put returns a new logger; the original keeps no key values
        assertTrue(base.toMap().isEmpty());
    }

    @Test
    void afterTheMessageLimitOnlyOneWarningGoesOut() throws Exception {
        CmwLogger logger = logger(Level.INFO);
        List<String> frames = new ArrayList<>();
        // The reader runs while the loop sends, so datagrams leave the socket during the burst;
        // join below makes its list visible to this thread.
        Thread reader = new Thread(() -> {
            try {
                frames.addAll(receiveAll());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        reader.start();
        for (int i = 0; i < 610; i++) {
            logger.info("message " + i);
        }
        reader.join();

        // 600 messages pass within the minute; the remaining ten calls yield one WARN notice
        // between them and no message of their own.
        assertEquals(601, frames.size());
        assertTrue(frames.get(599).contains("\nmessage 599\n"));
        String warning = frames.get(600);
        assertTrue(warning.contains("\nLEVEL:WARN\n"));
        assertTrue(warning.contains("Message limit of 600 per minute exceeded"), warning);
    }

    @Test
    void aLoggerWithoutSubSystemDiscardsEverything() {
        CmwLogger logger = CmwLogger.builder().setSystem("cmw").getLogger("x");

        // Without a subsystem every level reports disabled, and the error call below must return
        // without throwing.
        assertFalse(logger.isErrorEnabled());
        logger.error("dropped");
    }

    @Test
    void optionsAreReadUntilTheFirstWordOfTheMessage() {
        // Parsing stops at "just", so the later "-l" belongs to the message; "-s" splits at ':'
        // into system and subsystem.
        Main.Options options = Main.getOpts("-l", "WARN", "-s", "CMW:CMW_LOG_TEST", "just", "-l", "testing");

        assertEquals(Level.WARN, options.level);
        assertEquals("CMW", options.system);
        assertEquals("CMW_LOG_TEST", options.subSystem);
        assertEquals("just -l testing", options.message);
        // A subsystem value with two colons has three parts and is refused.
        assertThrows(IllegalArgumentException.class, () -> Main.getOpts("-s", "A:B:C", "m"));
    }
}
