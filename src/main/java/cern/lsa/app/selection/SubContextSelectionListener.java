package cern.lsa.app.selection;

import cern.lsa.domain.settings.SubContext;

import java.util.EventListener;

/**
 * Listener for events when selected {@link SubContext} changes.
 *
 */
public interface SubContextSelectionListener extends EventListener {
	/**
	 * Sub-context selection change event.
	 * 
	 * @param subContext the currently selected SubContext
	 */
	void selectedSubContextChanged(SubContext[] subContext);
}
