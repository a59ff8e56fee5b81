package cern.accsoft.commons.core.velocity.spring;

import org.springframework.context.ApplicationContext;

/**
 * <code>ApplicationContextFactory</code> is an interface that knows how to
 * create an {@link ApplicationContext}.
 *
 */
public interface ApplicationContextFactory {

	/**
	 * Returns a newly created {@link ApplicationContext}
	 *
	 * @return newly created application context
	 */
	ApplicationContext createApplicationContext();
}
