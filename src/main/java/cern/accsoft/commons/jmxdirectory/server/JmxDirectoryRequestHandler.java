/*
 * Answers one directory lookup on its own thread: after sending "go" it reads a single request,
 * checks it, asks the directory for matching registrations and streams them back. The reply is
 * either an "error:" text, or "count:N" followed by N registration objects and a final "ok". The
 * out, in and socket fields let close() shut everything from any branch, and the listener hears of
 * every outcome, with a null request when none was read.
 */
package cern.accsoft.commons.jmxdirectory.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class starts a thread to handle requests of jmx entries that matches the
 * search criteria. It has to be passed the socket where the service client
 * expects the responses to be delivered and the Jmx directory. Once the
 * request has been answered, the socket is closed.
 * 
 */
public class JmxDirectoryRequestHandler extends Thread {
	private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryRequestHandler.class);

	private Socket socket = null;
	private JmxDirectory directory = null;

	/**
	 * Set once in the constructor and called after the reply or after an I/O or class failure.
	 */
	JmxDirectoryRequestListener listener = null;
	/**
	 * Fields rather than locals so close() can reach them; both are null until run() opens them.
	 */
	ObjectOutputStream out = null;
	ObjectInputStream in = null;

	private boolean successFlag = false;

	public JmxDirectoryRequestHandler(Socket socket, JmxDirectory directory, JmxDirectoryRequestListener listener) {
		super("JmxDirectoryRequestHandler");
		this.socket = socket;
		this.directory = directory;
		this.listener = listener;
	}

	public void run() {
		LOGGER.trace("Starting JmxDirectoryRequestHandler");
		JmxDirectoryRequest request = null;
		try {
			out = new ObjectOutputStream(socket.getOutputStream());
			// Sends the stream header now, because the client's ObjectInputStream constructor
			// blocks until it has read it.
			out.flush();
			in = createInputStream(socket.getInputStream(), JmxDirectoryRequest.class, JmxDirectoryRequest.class);
			out.writeObject("go"); // The ok to proceed
			Object fromClient = in.readObject();
			if (fromClient instanceof JmxDirectoryRequest) {
				request = (JmxDirectoryRequest) fromClient;
				if (!request.validateState()) {
					out.writeObject("error: invalid request");
					// Closes early; the close() call after the branch then runs again on the
					// already closed resources.
					this.close();
				} else {
					LOGGER.info("Handling GET REGISTRATION request from {}", request.getRequesterHost());
					// A null result and an empty array are both answered as no match.
					JmxDirectoryRegistration[] result = directory.getRegistrations(request);
					int regs = 0;
					if (result != null && result.length >= 1) {
						regs = result.length;
						LOGGER.debug("Returning {} elements to {}", regs, request.getRequesterHost());
						// The count goes first so the client knows how many objects follow; three
						// matches send "count:3", three registrations, then "ok".
						out.writeObject("count:" + regs);
						for (int i = 0; i < regs; i++) {
							out.writeObject(result[i]);
						}
					} else {
						// There was no match
						LOGGER.debug("Returning empty response to {}", request.getRequesterHost());
						out.writeObject("count:0");
					}
					out.writeObject("ok");
					successFlag = true;
				}
			} else {
				out.writeObject("error: invalid type of request object");
			}
			this.close();
			// Reached after every reply, including error replies, for which successFlag is still
			// false.
			listener.updateInstrumentation(successFlag, request);
		} catch (IOException e) {
			// request stays null if the failure came before or during the read, for example when
			// the stream rejected an unexpected class.
			listener.updateInstrumentation(successFlag, request);
			LOGGER.error("JmxDirectoryRequestHandler - I/O error when processing registration: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			listener.updateInstrumentation(successFlag, request);
			LOGGER.error("JmxDirectoryRequestHandler - ClassNotFound error when processing registration: "
					+ e.getMessage());
		}
	}

	private static ObjectInputStream createInputStream(InputStream stream, final Class<?> expected,
			final Class<?>... carried)
			throws IOException {
		return new ObjectInputStream(stream) {
			private boolean topLevelResolved = false;

			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> clazz = super.resolveClass(desc);
				if (!topLevelResolved) {
					if (!expected.isAssignableFrom(clazz)) {
						throw new InvalidClassException(desc.getName(), "unexpected object type");
					}
					topLevelResolved = true;
				} else if (!Arrays.asList(carried).contains(clazz)) {
					throw new InvalidClassException(desc.getName(), "unexpected object type");
				}
				return clazz;
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("unexpected proxy object");
			}
		};
	}

	/**
	 * Closes output, input and socket in that order; an IOException is printed to standard output
	 * and standard error, not rethrown.
	 */
	private void close() {
		try {
			out.close();
			in.close();
			socket.close();
		} catch (IOException e) {
			System.out.println("JmxDirectoryUrlRequestHandler.close: Error when closing in/out stream(s)");
			e.printStackTrace();
		}
	}
}
