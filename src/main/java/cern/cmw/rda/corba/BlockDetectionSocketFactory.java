/*
 * Supplies JacORB with client sockets backed by a non-blocking NIO SocketChannel, so that
 * connecting and writing give up after a bounded wait instead of hanging. Each socket connects
 * during construction, waiting on a private Selector for at most ten seconds. It forwards option
 * and address calls to the channel's own socket. Its input and output streams are created lazily,
 * and each registers the shared channel with its own Selector. Reads wait on their selector with
 * no time limit, while writes wait at most ten seconds per step and fail with an IOException once
 * the peer stops taking data. Closing the socket or either stream closes the shared channel.
 */
package cern.cmw.rda.corba;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.jacorb.orb.factory.SocketFactory;

/**
 * A BlockDetectionSocketFactory is not really an Socket Factory as planned by JacORB. This version does not support SSL
 * connection. Every created Socket is connected in non-blocking mode, and a new Selector is created for this socket to
 * detect connection problems/timeout.
 */
public class BlockDetectionSocketFactory implements SocketFactory {

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // Connects before returning, using the default ten-second connect wait; a connection that
        // does not complete surfaces as IOException from this call.
        return new BlockDetectionSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, int timeout) throws IOException, UnknownHostException {
        // Same as the two-argument form, but hands the caller's timeout to the socket constructor.
        return new BlockDetectionSocket(host, port, timeout);
    }

    @Override
    public boolean isSSL(Socket s) {
        // No socket made by this factory uses SSL, so every socket is reported as plain.
        return false;
    }

    /**
     * Socket subclass whose inherited socket state is never used: every query and option call goes
     * to the socket of the wrapped channel, and all I/O goes through the lazily created streams.
     */
    private static class BlockDetectionSocket extends Socket {
        /**
         * Milliseconds the constructor waits for the connection to complete, that is 10 s.
         */
        private static final long CONNECT_TIMEOUT = 10000;

        /**
         * Passed to the streams, which use it only in their exception messages.
         */
        private final String host;
        private final SocketChannel channel;
        /**
         * Created on first request and then reused; close() needs them so it can release their
         * selectors.
         */
        private BlockDetectionInputStream inStream = null;
        private BlockDetectionOutputStream outStream = null;

        public BlockDetectionSocket(String host, int port) throws UnknownHostException, IOException {
            this(host, port, CONNECT_TIMEOUT);
        }

        /**
         * Starts a non-blocking connect, then waits on a temporary selector for OP_CONNECT
         * readiness before finishing the handshake. The temporary selector is closed on every
         * path, and on a timeout or a failed finishConnect the channel is closed before the
         * exception propagates.
         */
        public BlockDetectionSocket(String host, int port, long timeout) throws UnknownHostException, IOException {
            this.host = host;
            channel = SocketChannel.open();
            // Must precede connect so that the call returns at once and the wait below can be
            // bounded; registering with a selector, here and in both streams, also requires
            // non-blocking mode.
            channel.configureBlocking(false);
            channel.connect(new InetSocketAddress(host, port));

            Selector connectionSelector = Selector.open();
            try {
                SelectionKey key = channel.register(connectionSelector, SelectionKey.OP_CONNECT);
                // Waits at most CONNECT_TIMEOUT ms; if the connect has neither succeeded nor
                // failed by then, the key is not connectable and the channel is closed.
                connectionSelector.select(CONNECT_TIMEOUT);
                if (!key.isConnectable()) {
                    channel.close();
                    throw new IOException("Connection timeout when connecting to " + host);
                }

                try {
                    // Completes the connection; a refused or reset connect shows up here as
                    // IOException, after which the channel is closed and the same exception is
                    // rethrown.
                    channel.finishConnect();
                } catch (IOException e) {
                    channel.close();
                    throw e;
                }
            } finally {
                connectionSelector.close();
            }
        }

        @Override
        public void bind(SocketAddress bindpoint) throws IOException {
            // The channel is already bound and connected by the constructor, so binding afterwards
            // is refused.
            throw new IOException("bind not implemented in this socket replacement");
        }

        /**
         * Closes the channel first, then cancels and closes the selector of each stream that was
         * ever requested; streams never created own no selector to release.
         */
        @Override
        public synchronized void close() throws IOException {
            channel.close();
            if (inStream != null) {
                inStream.closeSelector();
            }
            if (outStream != null) {
                outStream.closeSelector();
            }
        }

        @Override
        public void connect(SocketAddress endpoint) throws IOException {
            // The connection is made in the constructor, so every later connect attempt is
            // refused.
            throw new IOException("connect not implemented in this socket replacement");
        }

        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            throw new IOException("connect not implemented in this socket replacement");
        }

        @Override
        public SocketChannel getChannel() {
            // Returns no channel, so callers cannot reach the non-blocking channel and must do
            // their I/O through the streams.
            return null;
        }

        @Override
        public InetAddress getInetAddress() {
            return channel.socket().getInetAddress();
        }

        @Override
        public boolean getKeepAlive() throws SocketException {
            return channel.socket().getKeepAlive();
        }

        @Override
        public InetAddress getLocalAddress() {
            return channel.socket().getLocalAddress();
        }

        @Override
        public int getLocalPort() {
            return channel.socket().getLocalPort();
        }

        @Override
        public boolean getOOBInline() throws SocketException {
            return channel.socket().getOOBInline();
        }

        @Override
        public SocketAddress getLocalSocketAddress() {
            return channel.socket().getLocalSocketAddress();
        }

        @Override
        public int getPort() {
            return channel.socket().getPort();
        }

        @Override
        public synchronized int getReceiveBufferSize() throws SocketException {
            return channel.socket().getReceiveBufferSize();
        }

        @Override
        public SocketAddress getRemoteSocketAddress() {
            return channel.socket().getRemoteSocketAddress();
        }

        @Override
        public boolean getReuseAddress() throws SocketException {
            return channel.socket().getReuseAddress();
        }

        @Override
        public synchronized int getSendBufferSize() throws SocketException {
            return channel.socket().getSendBufferSize();
        }

        @Override
        public int getSoLinger() throws SocketException {
            return channel.socket().getSoLinger();
        }

        @Override
        public synchronized int getSoTimeout() throws SocketException {
            return channel.socket().getSoTimeout();
        }

        @Override
        public boolean getTcpNoDelay() throws SocketException {
            return channel.socket().getTcpNoDelay();
        }

        @Override
        public int getTrafficClass() throws SocketException {
            return channel.socket().getTrafficClass();
        }

        @Override
        public boolean isBound() {
            return channel.socket().isBound();
        }

        @Override
        public boolean isClosed() {
            return channel.socket().isClosed();
        }

        @Override
        public boolean isConnected() {
            return channel.socket().isConnected();
        }

        @Override
        public boolean isInputShutdown() {
            return channel.socket().isInputShutdown();
        }

        @Override
        public boolean isOutputShutdown() {
            return channel.socket().isOutputShutdown();
        }

        @Override
        public void sendUrgentData(int data) throws IOException {
            channel.socket().sendUrgentData(data);
        }

        @Override
        public void setKeepAlive(boolean on) throws SocketException {
            channel.socket().setKeepAlive(on);
        }

        @Override
        public void setOOBInline(boolean on) throws SocketException {
            channel.socket().setOOBInline(on);
        }

        @Override
        public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
            channel.socket().setPerformancePreferences(connectionTime, latency, bandwidth);
        }

        @Override
        public synchronized void setReceiveBufferSize(int size) throws SocketException {
            channel.socket().setReceiveBufferSize(size);
        }

        @Override
        public void setReuseAddress(boolean on) throws SocketException {
            channel.socket().setReuseAddress(on);
        }

        @Override
        public synchronized void setSendBufferSize(int size) throws SocketException {
            channel.socket().setSendBufferSize(size);
        }

        @Override
        public void setSoLinger(boolean on, int linger) throws SocketException {
            channel.socket().setSoLinger(on, linger);
        }

        /**
         * Stored on the channel's socket; the waits in the streams use their own limits rather
         * than this setting.
         */
        @Override
        public synchronized void setSoTimeout(int timeout) throws SocketException {
            channel.socket().setSoTimeout(timeout);
        }

        @Override
        public void setTcpNoDelay(boolean on) throws SocketException {
            channel.socket().setTcpNoDelay(on);
        }

        @Override
        public void setTrafficClass(int tc) throws SocketException {
            channel.socket().setTrafficClass(tc);
        }

        @Override
        public void shutdownInput() throws IOException {
            channel.socket().shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException {
            channel.socket().shutdownOutput();
        }

        @Override
        public String toString() {
            return channel.socket().toString();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Lazily created, so each socket has at most one input stream with one read selector,
            // and repeated calls return that same stream.
            if (inStream == null) {
                inStream = new BlockDetectionInputStream(host, channel);
            }
            return inStream;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // Lazily created like the input stream; the output stream registers the same channel
            // with a separate selector for write readiness.
            if (outStream == null) {
                outStream = new BlockDetectionOutputStream(host, channel);
            }
            return outStream;
        }
    }

    /**
     * Blocking InputStream over the non-blocking channel: each read first waits on this stream's
     * selector until the channel is readable.
     */
    private static class BlockDetectionInputStream extends InputStream {
        private final String host;
        private final SocketChannel channel;
        private final Selector selector;
        private final SelectionKey key;
        /**
         * Set once a read transfers no bytes; from then on every read throws EOFException instead
         * of returning.
         */
        private boolean alreadyAtEnd;

        public BlockDetectionInputStream(String host, SocketChannel channel) throws IOException {
            this.host = host;
            this.channel = channel;
            selector = Selector.open();
            // Uses a selector of its own, so reads and writes wait independently on the same
            // channel.
            key = channel.register(selector, SelectionKey.OP_READ);
            alreadyAtEnd = false;
        }

        /**
         * Cancels the registration and closes the selector, ignoring close failures; later reads
         * treat a closed selector as a closed socket.
         */
        void closeSelector() {
            key.cancel();
            try {
                selector.close();
            } catch (IOException e) {}
        }

        @Override
        public void close() throws IOException {
            // Closing this stream closes the whole channel, so the socket and the output stream
            // stop working too.
            channel.close();
            closeSelector();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return read(b, 0, b.length);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // The selector stays open until this stream or its socket is closed, so a closed
            // selector stands for a closed socket.
            if (!selector.isOpen()) {
                throw new SocketException("Socket closed");
            }
            if (alreadyAtEnd) {
                throw new EOFException("Trying to read past the end of socket connected to " + host);
            }
            ByteBuffer bb = ByteBuffer.wrap(b, off, len);
            // Waits with no time limit until the channel is readable.
            selector.select();
            channel.read(bb);
            // Counts bytes from the buffer rather than from channel.read's return value, so end of
            // stream, where read returns -1, yields 0. Example: len 8 with 3 bytes arriving leaves
            // 5 remaining, so readn is 3.
            int readn = len - bb.remaining();
            // Zero transferred bytes is treated as end of stream: this call returns 0 and the next
            // call throws EOFException.
            if (readn == 0) {
                alreadyAtEnd = true;
            }
            return readn;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            // Returns the byte as 0..255, so byte -1 becomes 255; any count other than one returns
            // -1.
            int readn = read(b, 0, 1);
            if (readn == 1) {
                return b[0] & 0xff;
            } else {
                return -1;
            }
        }
    }

    /**
     * OutputStream that writes straight to the non-blocking channel and fails instead of blocking
     * when the channel stays unwritable.
     */
    private static class BlockDetectionOutputStream extends OutputStream {
        /**
         * Milliseconds each write round may wait for the channel to accept more data.
         */
        private static final long WRITE_TIMEOUT = 10000;

        private final String host;
        private final SocketChannel channel;
        private final Selector selector;
        private final SelectionKey key;

        public BlockDetectionOutputStream(String host, SocketChannel channel) throws IOException {
            this.host = host;
            this.channel = channel;
            selector = Selector.open();
            key = channel.register(selector, SelectionKey.OP_WRITE);
        }

        void closeSelector() {
            key.cancel();
            try {
                selector.close();
            } catch (IOException e) {}
        }

        @Override
        public void close() throws IOException {
            channel.close();
            closeSelector();
        }

        /**
         * Writes go straight to the channel with nothing buffered, so there is nothing to flush.
         */
        @Override
        public void flush() throws IOException {}

        @Override
        public void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        /**
         * Loops because a non-blocking write may take only part of the buffer: with 100 bytes and
         * 60 accepted, 40 remain for the next round. Each round waits up to WRITE_TIMEOUT for
         * write readiness and throws if none comes, leaving any bytes already written sent.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (!selector.isOpen()) {
                throw new SocketException("Socket closed");
            }

            ByteBuffer bb = ByteBuffer.wrap(b, off, len);
            while (bb.hasRemaining()) {
                // select only adds keys to the selected set, so entries from earlier rounds are
                // cleared first; otherwise a stale entry would pass the check below even when the
                // channel is not writable now.
                selector.selectedKeys().clear();
                selector.select(WRITE_TIMEOUT);
                if (!selector.selectedKeys().contains(key) || !key.isWritable()) {
                    throw new IOException("Blocked write operation on socket connected to " + host);
                }
                channel.write(bb);
            }
        }

        @Override
        public void write(int b) throws IOException {
            byte[] buf = new byte[1];
            // Sends only the low eight bits, as the OutputStream contract specifies; for example
            // 0x1FF sends 0xFF.
            buf[0] = (byte) (b & 0xff);
            write(buf, 0, 1);
        }
    }
}
