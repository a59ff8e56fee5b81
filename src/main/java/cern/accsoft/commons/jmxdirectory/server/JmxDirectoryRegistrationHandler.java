/*
 * Handles one client registration on its own thread: it opens object streams on the accepted
 * socket, sends "go", reads a single registration and either updates or adds it in the directory.
 * The reply is "ok" or an "error:" text, after which everything is closed and the listener is told
 * the outcome and whether it was an update. The input stream comes from createInputStream, which
 * limits which classes can be deserialized.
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

public class JmxDirectoryRegistrationHandler extends Thread {
	private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryRegistrationHandler.class);

	private Socket socket = null;
	private JmxDirectory directory = null;
	private JmxDirectoryRegistrationListener listener = null;
	/**
	 * Both flags are passed to the listener on every path, including I/O and class failures, so
	 * they hold whatever state was reached before the failure.
	 */
	private boolean successFlag = false;
	private boolean wasUpdate = false;

	public JmxDirectoryRegistrationHandler(Socket socket, JmxDirectory directory,
			JmxDirectoryRegistrationListener listener) {
		super("JmxDirectoryRegistrationHandler");
		LOGGER.trace("Initializing JmxDirectoryRegistrationHandler");
		this.socket = socket;
		this.directory = directory;
		this.listener = listener;
	}

	public void run() {
		LOGGER.trace("Starting JmxDirectoryRegistrationHandler");
		JmxDirectoryRegistration registration = null;
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			// Flushing sends the stream header at once; the client's ObjectInputStream constructor
			// blocks until it reads that header, so without this both sides could wait on each
			// other.
			out.flush();
			ObjectInputStream in = createInputStream(socket.getInputStream(), JmxDirectoryRegistration.class,
					JmxDirectoryRegistration.class, Boolean.class, Long.class, Number.class);
			Object fromClient = null;
			out.writeObject("go");
			// The body always ends in break, so exactly one object is read per connection.
			while (true) {
				fromClient = in.readObject();
				if (fromClient != null && fromClient instanceof JmxDirectoryRegistration) {
					registration = (JmxDirectoryRegistration) fromClient;
					if (registration.validateState()) {
						// A registration that reports itself as already registered replaces the
						// stored entry; otherwise it is added as new.
						if (registration.getRegistered()) {
							wasUpdate = true;
							directory.updateRegistration(registration);
						} else {
							wasUpdate = false;
							directory.addRegistration(registration);
						}
						out.writeObject("ok");
						successFlag = true;
					} else {
						out.writeObject("error:" + registration.getError());
					}
				} else { // Received rubbish from client
					// Reached for a null object, which the filtering stream lets through;
					// successFlag stays false.
					out.writeObject("error: registration was null or of unknown type");
				}
				break;
			}
			out.close();
			in.close();
			socket.close();
			listener.updateInstrumentation(successFlag, wasUpdate, registration);

		} catch (IOException e) {
			// registration is still null here if the failure came before or during the read, for
			// example when the stream rejected a class.
			listener.updateInstrumentation(successFlag, wasUpdate, registration);
			LOGGER.error("JmxDirectoryRegistrationHandler - I/O error when processing registration: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			listener.updateInstrumentation(successFlag, wasUpdate, registration);
			LOGGER.error("JmxDirectoryRegistrationHandler - ClassNotFound error when processing registration: "
					+ e.getMessage());
		} finally {
			try {
				// Runs on every path, so the socket is closed a second time after a normal finish;
				// closing an already closed socket has no effect.
				socket.close();
			} catch (IOException e) {
				LOGGER.error("JmxDirectoryRegistrationHandler - I/O error when closing socket: " + e.getMessage());
			}
		}
	}

	/**
	 * The stream accepts only expected or a subtype as the first resolved class, and every later
	 * class descriptor must equal one of carried; anything else throws InvalidClassException
	 * before the object is built. For example, a Long field is accepted only because both Long and
	 * its serializable superclass Number are listed. Proxy classes are always refused.
	 */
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
}
