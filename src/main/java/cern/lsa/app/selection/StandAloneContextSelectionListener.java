package cern.lsa.app.selection;

import cern.lsa.domain.settings.StandAloneContext;

import java.util.EventListener;

/**
 * Listener for events when selected {@link StandAloneContext} changes.
 * 
 * 
 */
public interface StandAloneContextSelectionListener extends EventListener {
	/**
	 * Stand alone context selection change event.
	 * 
	 * @param standAloneContext the currently selected StandAloneContext
	 */
	void selectedStandAloneContextChanged(StandAloneContext standAloneContext);
}
