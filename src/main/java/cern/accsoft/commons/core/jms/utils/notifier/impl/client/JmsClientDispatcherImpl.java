package cern.accsoft.commons.core.jms.utils.notifier.impl.client;

import cern.accsoft.commons.core.jms.utils.notifier.JmsClientDispatcher;
import cern.accsoft.commons.core.jms.utils.notifier.JmsCommand;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.lang.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>JmsClientDispatcherImpl</code>
 * 
 *
 */
public class JmsClientDispatcherImpl implements MessageListener, JmsClientDispatcher {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JmsClientDispatcherImpl.class);
	
	/**
	 * last message number
	 */
	private long lastMessageNumber = -1;

	/**
	 * Listeners, implementing one (or more) listener interfaces. Key is the name of the listener interface and 
	 * value is a collection of classes implementing this listener.
	 */
	private final Map<String, List<Object>> listeners = new HashMap<>();

	/**
	 * Methods and their full declaration as a key
	 */
	private final Map<String, Method> methods = new HashMap<>();

	/**
	 * Is fully initialized or not (i.e. are the listeners set or not)
	 */
	private boolean fullyInitialized = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onMessage(final Message m) {
		// Messages that arrive before setListeners has run are dropped, not buffered.
		if (!fullyInitialized) {
			return;
		}
		ObjectMessage message = (ObjectMessage) m;
		try {
			// The sender sets this property and increases it by one per message. The first message
			// carries 0.
			long messageNumber = message.getLongProperty("MESSAGE_NUMBER");
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Message received nr [" + messageNumber + "]");
			}
			// -1 means no message has been seen yet, so the first message is never reported.
			// Example: last 5, current 7 gives an error; current 6 does not.
			if (lastMessageNumber != -1 && (lastMessageNumber != messageNumber - 1) && LOGGER.isErrorEnabled()) {
				LOGGER.error("Messages are not comming in order or are lost!");
			}
			this.lastMessageNumber = messageNumber;
			// This cast is safe
			@SuppressWarnings("unchecked")
			ArrayList<Object> elements = (ArrayList<Object>) message.getObject();
			String className = null;
			ArrayList<Object> impls = null;
			elements.size();
			// since we are in a synchronized method, we don't need to synchronize here
			for (Object element : elements) {
				JmsCommand command = (JmsCommand) element;
				className = command.getDeclaringClassName();
				// Keys are interface names registered in setListeners. Commands for an interface
				// with no registered listener are only logged.
				impls = (ArrayList<Object>) listeners.get(className); 
				if (impls != null) {
					updateListeners(command, impls);
				} else {
					if (LOGGER.isErrorEnabled()) {
						LOGGER.error("No listener registered with interface [" + className+ "]");
					}
				}
			}
		} catch (JMSException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error(e.getMessage(), e);
			}
		} 
	}

	/**
	 * Updates the listeners
	 * 
	 * @param command
	 * 			command
	 * @param impls
	 * 			implementations
	 */
	private void updateListeners(final JmsCommand command, final ArrayList<Object> impls) {
		// This string must equal the sender's Method.toString() for an interface method registered
		// in prepareMethods. Otherwise nothing is invoked.
		Method method = methods.get(command.getFullMethodDeclaration());
		if (method != null) {
			impls.size();
			// since we are in a synchronized method, we don't need to synchronized here
			for (Object listener : impls) {
				// Each listener is invoked on its own, so an exception from one is logged and the
				// remaining listeners still run.
				try {
					 method.invoke(listener, command.getMethodParams());
				} catch (Exception ex) {
					if (LOGGER.isErrorEnabled()) {
						LOGGER.error(ex.getMessage(), ex);
					}
				}
			}
		} else {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Wrong method declaration [" + command.getFullMethodDeclaration() + "]");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void setListeners(final Collection<?> listeners) {
		List<Class<?>> interfaces;
		String className = null;
		List<Object> impls;
		// Each listener is registered under every interface it implements, including inherited
		// ones. A repeated call appends, so an object passed twice is invoked twice per command.
		for (Object element : listeners) {
			interfaces = ClassUtils.getAllInterfaces(element.getClass());
			for (Class<?> element2 : interfaces) {
				className = element2.getName();
				impls = this.listeners.computeIfAbsent(className, k -> new ArrayList<>());
				impls.add(element);
				// Calling this again for the same interface replaces the entries with equal keys,
				// so repeats are harmless.
				prepareMethods(element2);
			}
		}
		// Set only after both maps are filled. Both methods are synchronized, so onMessage never
		// sees a partial registration.
		this.fullyInitialized = true;
	}

	/**
	 * Prepares methods
	 * 
	 * @param clazz
	 * 			class to get methods from
	 */
	private void prepareMethods(final Class<?> clazz) {
		// getMethods() on an interface also returns the public methods of its superinterfaces,
		// each keyed by its own toString().
		Method[] methodsArray = clazz.getMethods();
		String temp;
		for (Method element : methodsArray) {
			temp = element.toString();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Adding method [" + temp + "]");
			}
			methods.put(temp, element);
		}
	}
	
}
