/*
 * Turns each intercepted method call into a command holding the method's name, declaring class,
 * full declaration and arguments, and hands it to the JMS sender instead of running the target
 * method. setJmsSender must be called before the first invocation, because invoke uses the sender
 * field directly.
 */
package cern.accsoft.commons.core.jms.utils.notifier.impl.server;

import cern.accsoft.commons.core.jms.utils.notifier.impl.JmsCommandImpl;
import cern.accsoft.commons.core.jms.utils.sender.JmsSender;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>JmsListenerInterceptorImpl</code>
 * 
 *
 */
public class JmsListenerInterceptorImpl implements MethodInterceptor {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(JmsListenerInterceptorImpl.class);

	/**
	 * JMS sender
	 */
	protected JmsSender jmsSender;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object invoke(final MethodInvocation invocation) throws Throwable {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Intercepting an invocation [" + invocation + "]");
		}

		JmsCommandImpl command = new JmsCommandImpl(invocation.getMethod(), invocation.getArguments());
		jmsSender.send(command);

		// The invocation is never proceeded, so the target method does not run and the caller
		// always gets null.
		return null;
	}

	/**
	 * Sets the JMS sender
	 * 
	 * @param jmsSender
	 * 			JMS sender
	 */
	public void setJmsSender(final JmsSender jmsSender) {
		this.jmsSender = jmsSender;
	}
	
}
