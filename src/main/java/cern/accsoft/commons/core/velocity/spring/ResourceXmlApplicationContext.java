package cern.accsoft.commons.core.velocity.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.core.io.Resource;

/**
 * <p>
 * <code>ResourceXmlApplicationContext</code> is an Spring {@link ApplicationContext} able to load resources from an
 * array of {@link Resource}s.
 * </p>
 * 
 */
public class ResourceXmlApplicationContext extends AbstractXmlApplicationContext {

	private final Resource[] configResources;

	/**
	 * Create a new <code>ResourceXmlApplicationContext</code> with the given {@link Resource}, loading the bean
	 * definitions directly from the resources.
	 * 
	 * @param configResource the resource
	 */
	public ResourceXmlApplicationContext(Resource[] configResource) {
		// A null parent makes this a root context.
		this(configResource, null);
	}

	/**
	 * Create a new <code>ResourceXmlApplicationContext</code> with the given {@link Resource} array and parent,
	 * loading the bean definitions directly from the resources.
	 * 
	 * @param configResources the resource
	 * @param parent the parent context
	 */
	public ResourceXmlApplicationContext(Resource[] configResources, ApplicationContext parent) {
		super(parent);
		this.configResources = configResources;
		// The context is refreshed inside the constructor, so bean definitions load and singletons
		// are created before the constructor returns; configResources must already be assigned
		// here because refresh calls getConfigResources.
		refresh();
	}

	/**
	 * {@inheritDoc}
	 */
	protected Resource[] getConfigResources() {
		return this.configResources;
	}
}
