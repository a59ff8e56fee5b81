package cern.accsoft.commons.core.jms.utils.notifier;

import java.util.Collection;

/**
 * 
 * <code>JmsClientDispatcher</code>
 *
 */
public interface JmsClientDispatcher {

	/**
	 * Sets listeners
	 * 
	 * @param listeners
	 * 			listeners to set
	 */
	void setListeners(final Collection<?> listeners);

}
