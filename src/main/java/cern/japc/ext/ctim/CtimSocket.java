/*
 * Connects over TCP to a CTIM host and returns whatever text arrives, in chunks of at most BUFSIZE
 * characters. Chunks do not follow line or message boundaries, so the caller must join lines torn
 * between reads. The constructor connects at once through initialize, and initialize can be called
 * again to reconnect.
 */
package cern.japc.ext.ctim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP Socket client for Ctim protocol
 * 
 */
final class CtimSocket implements CtimRawDataSource {

	public static final byte[] LOOPBACK_ADDR = { 127, 0, 0, 1 };
	public static final String LOOPBACK_HOST = "127.0.0.1";
	public static final int CTIM_DEFAULT_PORT = 1234;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CtimSocket.class);
	private static final int BUFSIZE = 2000;

	private final String hostName;
	private final int port;
	/**
	 * Replaced on each initialize call, which closes the previous socket first.
	 */
	private Socket sock;
	private Reader networkIn;
	public static final String DEFAULT_MTG_MACHINE = "SPS";

	/**
	 * Constructs a CtimSocket which connects to LOOPBACK_HOST /
	 * CTIM_DEFAULT_PORT
	 * 
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	CtimSocket() throws UnknownHostException, IOException {
		this(LOOPBACK_HOST, CTIM_DEFAULT_PORT);
	}

	/**
	 * Constructs a CtimSocket.
	 * 
	 * @param hostName
	 *            the hostName or address
	 * @param port
	 *            the CTIM port on the host
	 * 
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	CtimSocket(String hostName, int port) throws UnknownHostException,
			IOException {
		this.hostName = hostName;
		this.port = port;
		// UnknownHostException and other IOExceptions propagate to the caller. Any other exception
		// is only logged, and the object is still constructed with sock and networkIn as
		// initialize left them.
		try {
			initialize();
		} catch (Exception e) {
			if (e instanceof UnknownHostException) {
				throw (UnknownHostException) e;
			} else if (e instanceof IOException) {
				throw (IOException) e;
			} else {
				LOGGER.error(
						"unexpected exception received when initializing CtimSocket {}",
						e, e);
			}
		}
	}

	@Override
	public final void initialize() throws Exception {

		if (sock != null) {
			LOGGER.debug("closing socket");
			sock.close();
		}
		try {
			LOGGER.debug("creating socket on {}:{}", hostName, port);
			sock = new Socket(hostName, port);
		} catch (ConnectException ex) {
			LOGGER.error("unable to connect to {}:{}", hostName, port, ex);
			// Rethrown after logging so that the caller sees the failed connection.
			throw ex;
		}
		networkIn = new BufferedReader(
				new InputStreamReader(sock.getInputStream()));

		LOGGER.info("successfully (re-)connected to {}:{}", hostName, port);
	}

	@Override
	public final String getRawTimingData(int maxWaitMillis) throws IOException {
		// Only -1 is accepted, and it lets the read block until data arrives; any other value
		// throws IllegalArgumentException.
		if (maxWaitMillis != -1) {
			throw new IllegalArgumentException(
					"only maxWaitMillis=-1 supported");
		}
		int charsRead = 0;
		char[] buffer = new char[BUFSIZE];
		// Blocks until at least one character is available and may return a partial line, such as
		// "eventName:AB" with the rest arriving in the next call.
		charsRead = networkIn.read(buffer);
		if (charsRead == -1) {
			// A return of -1 means the server closed the stream; it is reported as an IOException
			// subtype.
			throw new InterruptedIOException("received -1 when reading socket");
		}
		if( charsRead > BUFSIZE) {
			LOGGER.warn("Buffer to receive timing events is too small ({})", BUFSIZE);
		}

		return new String(buffer, 0, charsRead);
	}

	/**
	 * Reads from a fixed host forever and prints each raw chunk as it is received.
	 */
	public static void main(String[] args) throws IOException {
		CtimSocket sock = new CtimSocket("timing-server.example", CTIM_DEFAULT_PORT);

		while (true) {
			System.out.println(sock.getRawTimingData(-1));
		}
	}
}
